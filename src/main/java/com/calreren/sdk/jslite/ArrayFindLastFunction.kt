/*
 * Searches a fixed list from its end for the first item the callable argument judges truthy. It
 * returns that item, or null when none matches.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.util.ValueCoercion

class ArrayFindLastFunction(
    private val context: JGOExpressionContext,
    private val items: List<Any?>,
) : JsCallable {
    override fun call(
        context: JGOExpressionContext,
        args: List<Any?>,
    ): Any? {
        val callback = args.getOrNull(0)
        if (callback !is JsCallable) {
            throw JGOJsLookupError("Array.findLast() requires a function")
        }
        // reversed() builds a reversed copy, so the last item is tested first and the stored list
        // keeps its order.
        items.reversed().forEach { item ->
            if (ValueCoercion.isTruthy(callback.call(context = this.context, args = listOf(item)))) {
                return item
            }
        }
        return null
    }
}
