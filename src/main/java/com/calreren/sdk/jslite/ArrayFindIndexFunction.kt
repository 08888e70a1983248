/*
 * Returns the position of the first item for which the callable in the first argument yields a
 * truthy value. It returns -1 when no item matches or the list is empty.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.util.ValueCoercion

class ArrayFindIndexFunction(
    private val context: JGOExpressionContext,
    private val items: List<Any?>,
) : JsCallable {
    override fun call(
        context: JGOExpressionContext,
        args: List<Any?>,
    ): Any? {
        val callback = args.getOrNull<Any?>(0)
        if (callback !is JsCallable) {
            throw JGOJsLookupError("Array.findIndex() requires a function")
        }
        // The loop stops at the first match. The callback sees only the item, never its index.
        items.forEachIndexed { index, item ->
            if (ValueCoercion.isTruthy(callback.call(context = this.context, args = listOf(item)))) {
                return index
            }
        }
        return -1
    }
}
