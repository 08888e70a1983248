/*
 * Resolves properties on list-like values. Numeric tokens index elements, length gives the size,
 * and method names return callables bound to the list; the ones that take callbacks are also bound
 * to the current context. A root that is not a List is first coerced to a sequence and copied into
 * a list. Unknown names throw JGOJsLookupError, so a composite resolver can try its next handler.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.util.ValueCoercion

object ListLookup : JsPropertyResolver {
    private fun listProperty(
        list: List<*>,
        token: String,
        paramSource: JGOExpressionContext
    ): Any? {
        // A numeric token is an element index; out of range yields null
        token.toIntOrNull()?.let { return list.getOrNull(it) }
        // Each access builds a new callable. reverse is given list.reversed(), which is a new
        // list, so the source list is never reordered.
        return when (token) {
            "length" -> list.size
            "slice" -> ListSliceCallable(list)
            "sort" -> ArraySortFunction(paramSource, list)
            "includes" -> JsArrayIncludes(list)
            "map" -> ArrayMapFunction(paramSource, list)
            "filter" -> ArrayFilterFunction(list, paramSource)
            "concat" -> JsArrayConcat(list)
            "reduce" -> ArrayReduceFunction(paramSource, list)
            "join" -> JsArrayJoin(list)
            "every" -> ArrayEveryFunction(list, paramSource)
            "some" -> ArraySomeFunction(paramSource, list)
            "reverse" -> ArrayValuesFunction(list.reversed())
            "indexOf" -> JsArrayIndexOf(list)
            "lastIndexOf" -> JsArrayLastIndexOf(list)
            "findIndex" -> ArrayFindIndexFunction(paramSource, list)
            "findLastIndex" -> ArrayFindLastIndexFunction(paramSource, list)
            "find" -> ArrayFindFunction(paramSource, list)
            "findLast" -> ArrayFindLastFunction(paramSource, list)
            "at" -> JsArrayElementAt(list)
            else -> throw JGOJsLookupError("Cannot read attribute '$token' from list/array")
        }
    }

    override fun resolveProperty(
        root: Any?,
        token: String,
        paramSource: JGOExpressionContext
    ): Any? = when (root) {
        is List<*> -> listProperty(root, token, paramSource)
        else -> {
            // If coercion returns null, the root is not list-like and the lookup fails instead of
            // indexing.
            val sequence = ValueCoercion.asSequence(root)
                ?: JsPropertyResolver.ErrorThrowers.throwPropertyNotFound(root, token, paramSource)
            listProperty(sequence.asIterable().toList(), token, paramSource)
        }
    }

    /**
     * Lists contribute no global names, so every global lookup here fails.
     */
    override fun resolveGlobal(context: JGOExpressionContext, s: String): Any =
        JsPropertyResolver.ErrorThrowers.throwGlobalNotDefined(s, context)
}
