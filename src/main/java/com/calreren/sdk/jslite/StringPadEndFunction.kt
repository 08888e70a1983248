/*
 * Implements a JavaScript-style padEnd() on a bound string. Only the first character of the fill
 * argument is used, with a space by default.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.util.ValueCoercion

class StringPadEndFunction(val text: String) : JsCallable {
    override fun call(callContext: JGOExpressionContext, args: List<Any?>): Any {
        // A size of 0 or less than the length leaves the text unchanged, while a negative size
        // makes Kotlin's padEnd throw.
        val targetSize = ValueCoercion.asInteger(args.getOrNull(0)) ?: 0
        val char = args.getOrNull(1)?.toString()?.firstOrNull() ?: ' '
        return text.padEnd(targetSize, char)
    }
}
