/*
 * Implements a JavaScript-style includes() on a bound string. A missing search argument becomes
 * the text "null", and the start position defaults to 0.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.util.ValueCoercion

class StringIncludesFunction(val text: String) : JsCallable {
    override fun call(callContext: JGOExpressionContext, args: List<Any?>): Any {
        val token = args.getOrNull(0).toString()
        val position = ValueCoercion.asInteger(args.getOrNull(1))
        return text.indexOf(token, position ?: 0) >= 0
    }
}
