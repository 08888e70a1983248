/*
 * Parses its first argument as a Double through asDouble and answers NaN when asDouble yields
 * null.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.util.ValueCoercion

object ParseFloatFunction : JsCallable {
    override fun call(
        context: JGOExpressionContext,
        args: List<Any?>,
    ): Any {
        val value = args.getOrNull(0)
        val double = ValueCoercion.asDouble(value)
        return double ?: Double.NaN
    }
}
