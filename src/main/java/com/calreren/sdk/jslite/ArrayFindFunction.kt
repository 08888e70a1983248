/*
 * Finds the first list item for which the callable passed as the first argument returns a truthy
 * value, and returns that item.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.util.ValueCoercion

class ArrayFindFunction(
    private val context: JGOExpressionContext,
    private val items: List<Any?>,
) : JsCallable {
    override fun call(
        context: JGOExpressionContext,
        args: List<Any?>,
    ): Any? {
        val callback = args.getOrNull<Any?>(0)
        if (callback !is JsCallable) {
            throw JGOJsLookupError("Array.find() requires a function")
        }
        // The callback gets only the item and runs with the context captured at construction, not
        // the one given to call. An empty list or no match gives null.
        items.forEach { item ->
            if (ValueCoercion.isTruthy(callback.call(context = this.context, args = listOf(item)))) {
                return item
            }
        }
        return null
    }
}
