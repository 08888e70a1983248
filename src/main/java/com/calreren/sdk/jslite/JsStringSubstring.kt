/*
 * Returns a slice of the bound text between two indices, where negative values count back from the
 * end and both bounds stay within the text.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.util.ValueCoercion

class JsStringSubstring(val text: String) : JsCallable {
    override fun call(context: JGOExpressionContext, args: List<Any?>): Any? {
        val start = (ValueCoercion.asInteger(args.getOrNull(0)) ?: 0).let {
            when {
                it < 0 -> (text.length + it).coerceAtLeast(0)
                else -> it.coerceAtMost(text.length)
            }
        }
        val end = (ValueCoercion.asInteger(args.getOrNull(1)) ?: text.length).let {
            when {
                it < 0 -> (text.length + it).coerceAtLeast(start)
                else -> it
            }
        }
        // For "hello" with (-3, -1), start is 2 and end is 4, giving "ll"; an end before the start
        // gives an empty string.
        return text.substring(start, end.coerceAtLeast(start).coerceAtMost(text.length))
    }
}
