/*
 * Resolves member access on maps and map entries: a map is indexed by the token, and an entry
 * exposes only "key" and "value". Anything else, and every global name, raises the resolver's
 * errors.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.jslite.JsPropertyResolver.ErrorThrowers
import com.calreren.sdk.parsers.JGOExpressionContext

object MapPropertyAccessor : JsPropertyResolver {
    override fun resolveProperty(obj: Any?, token: String, context: JGOExpressionContext) = when (obj) {
        is Map<*, *> -> try {
            (obj as Map<Any?, Any?>).getValue(token)
        } catch (e: NoSuchElementException) {
            // Fall back to matching keys by their string form
            obj.entries.find { it.key.toString() == token }?.value
        }
        is Map.Entry<*, *> -> when (token) {
            "key" -> obj.key
            "value" -> obj.value
            else -> ErrorThrowers.throwPropertyNotFound(obj, token, context)
        }
        else -> ErrorThrowers.throwPropertyNotFound(obj, token, context)
    }

    override fun resolveGlobal(context: JGOExpressionContext, name: String): Any =
        ErrorThrowers.throwGlobalNotDefined(name, context)
}
