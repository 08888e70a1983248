/*
 * Parses an integer from the first argument, in the radix given by the second argument when there
 * is one. It returns NaN when parsing fails.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.util.ValueCoercion

object ParseIntFunction : JsCallable {
    override fun call(
        context: JGOExpressionContext,
        args: List<Any?>,
    ): Any? {
        val input = args.getOrNull(0)
        val radix = ValueCoercion.asInteger(args.getOrNull(1))
        return (
            if (radix != null) {
                val radixInt = radix.toInt()
                // With a radix, the whole text form is parsed. For example, "ff" in radix 16 gives
                // 255, while "12px" gives null and so NaN.
                input?.toString()?.toIntOrNull(radixInt)
            } else {
                ValueCoercion.asInteger(input)
            }
            ) ?: Double.NaN
    }
}
