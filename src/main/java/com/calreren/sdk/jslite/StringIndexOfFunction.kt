/*
 * Implements indexOf on a string: the first argument is stringified as the needle, and the
 * optional second, coerced to an integer, is the start index (default 0).
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.util.ValueCoercion

class StringIndexOfFunction(private val text: String) : JsCallable {
    override fun call(context: JGOExpressionContext, args: List<Any?>): Any? =
        args.getOrNull(0).toString().let { needle ->
            text.indexOf(
                string = needle,
                startIndex = ValueCoercion.asInteger(args.getOrNull(1)) ?: 0,
            )
        }
}
