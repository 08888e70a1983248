/*
 * Finds the index, counted in the original order, of the last item the callable argument judges
 * truthy. It scans from the end and returns -1 when nothing matches.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.util.ValueCoercion

class ArrayFindLastIndexFunction(
    private val context: JGOExpressionContext,
    private val items: List<Any?>,
) : JsCallable {
    override fun call(
        context: JGOExpressionContext,
        args: List<Any?>,
    ): Any? {
        val callback = args.getOrNull<Any?>(0)
        if (callback !is JsCallable) {
            throw JGOJsLookupError("Array.findLastIndex() requires a function")
        }
        // For items [a, b, c] the reversed list is [c, b, a]. A match on c at reversed index 0
        // gives 3 - 0 - 1 = 2.
        items.reversed().forEachIndexed { index, item ->
            if (ValueCoercion.isTruthy(callback.call(context = this.context, args = listOf(item)))) {
                // map the position in the reversed list back to the original list
                return items.size - index - 1
            }
        }
        return -1
    }
}
