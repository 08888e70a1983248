/*
 * Sorts a fixed list into a new list. If the first argument is callable, the order comes from that
 * callable. Otherwise items are ordered by their JSON string forms.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.util.ValueCoercion
import java.util.Comparator

class ArraySortFunction(
    private val context: JGOExpressionContext,
    private val items: List<Any?>,
) : JsCallable {
    override fun call(
        context: JGOExpressionContext,
        args: List<Any?>,
    ): Any? {
        val callback = args.getOrNull(0)
        // sortedWith returns a fresh sorted list and leaves items untouched. The sort is stable,
        // so elements that compare equal keep their original order.
        return if (callback is JsCallable) {
            val comparator = CallbackComparator(
                callback = callback,
                context = this.context,
            )
            items.sortedWith(comparator)
        } else {
            val comparator = DefaultComparator<Any?>()
            items.sortedWith(comparator)
        }
    }

    private class DefaultComparator<T> : Comparator<Any?> {
        override fun compare(a: Any?, b: Any?): Int {
            // Items are ordered by their serialized text, compared as strings rather than by
            // numeric value.
            val sa = ValueCoercion.toJsonString(a)
            val sb = ValueCoercion.toJsonString(b)
            return compareValues(sa, sb)
        }
    }
}
