/*
 * Converts its first argument to a number. Numbers pass through unchanged, a Timestamp yields its
 * value, and anything else goes through asDouble.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.util.Timestamp
import com.calreren.sdk.util.ValueCoercion

object NumberFunction : JsCallable {
    override fun call(
        context: JGOExpressionContext,
        args: List<Any?>,
    ): Any? {
        val value = args.getOrNull(0)
        val number = when {
            value is Number -> value
            value is Timestamp -> value.value
            else -> ValueCoercion.asDouble(value)
        }
        // A null conversion result becomes NaN.
        return number ?: Double.NaN
    }
}
