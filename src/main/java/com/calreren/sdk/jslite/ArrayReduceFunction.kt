/*
 * Implements an Array.reduce-style call: it checks that the callback is callable, then folds the
 * list left to right, passing the accumulator, item, index and list to the callback, and returns
 * the final accumulator.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.JGOExpressionContext

/** callback(context, [accumulator, currentValue, currentIndex, sourceArray]) */
class ArrayReduceFunction(
    val context: JGOExpressionContext,
    val items: List<*>
) : JsCallable {
    override fun call(context: JGOExpressionContext, args: List<Any?>): Any? {
        val callback = args.getOrNull(0)
        if (callback !is JsCallable) {
            throw JGOJsLookupError("Array.reduce() requires a function")
        }
        var acc: Any? = null
        if (args.size > 1) {
            acc = args.getOrNull(1)
            // Callbacks get the context captured at construction, not the one passed to call.
            items.forEachIndexed { index, item ->
                acc = callback.call(this.context, listOf(acc, item, index, items))
            }
        } else {
            // With no initial value, the first item seeds the accumulator and the callback starts
            // at index 1. An empty list makes reduceIndexed throw.
            acc = items.reduceIndexed { index, accumulator, item ->
                callback.call(this.context, listOf(accumulator, item, index, items))
            }
        }
        return acc
    }
}
