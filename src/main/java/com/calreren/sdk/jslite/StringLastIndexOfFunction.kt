/*
 * Implements lastIndexOf on a string: the stringified first argument is the needle. The search
 * runs backward from the coerced second argument, or from the last index when it is absent.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.util.ValueCoercion

class StringLastIndexOfFunction(private val text: String) : JsCallable {
    override fun call(context: JGOExpressionContext, args: List<Any?>): Any? =
        args.getOrNull(0).toString().let { needle ->
            text.lastIndexOf(
                string = needle,
                startIndex = ValueCoercion.asInteger(args.getOrNull(1)) ?: text.lastIndex,
            )
        }
}
