/*
 * Implements a JavaScript-style toString(radix) for a bound number.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.util.ValueCoercion

class NumberToRadixStringFunction(val number: Number) : JsCallable {
    override fun call(callContext: JGOExpressionContext, args: List<Any?>): Any {
        val base = ValueCoercion.asInteger(args.getOrNull(0))

        // Without a base, the number's own string is kept (2.5 gives "2.5"); with one, it is
        // truncated to Long first (255 in base 16 gives "ff"), and a base outside 2..36 makes
        // Kotlin throw.
        return when {
            base == null -> number.toString()
            else -> number.toLong().toString(base)
        }
    }
}
