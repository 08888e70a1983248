/*
 * Formats a number with a given count of decimal places, converting it to Float first; the count
 * defaults to 0 when the argument is missing or not an integer.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.util.JGOStringUtils
import com.calreren.sdk.util.ValueCoercion

class NumberFormatFunction(val number: Number) : JsCallable {
    override fun call(callContext: JGOExpressionContext, args: List<Any?>): Any? {
        return JGOStringUtils.formatFloat(
            number.toFloat(),
            ValueCoercion.asInteger(args.getOrNull(0)) ?: 0,
        )
    }
}
