/*
 * Adapts a script callable into a Comparator that calls it with each pair (a, b).
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.util.ValueCoercion
import java.util.Comparator

class CallbackComparator(
    private val callback: Any?,
    private val context: JGOExpressionContext,
) : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int {
        val callbackArgs = listOf(a, b)
        // A null from asInteger becomes 0, so the pair is treated as equal.
        return ValueCoercion.asInteger(
            (callback as JsCallable).call(context = context, args = callbackArgs),
        ) ?: 0
    }
}
