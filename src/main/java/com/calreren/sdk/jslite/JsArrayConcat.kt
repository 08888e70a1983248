/*
 * Builds a new list from the bound items followed by every argument in order, leaving the bound
 * list itself untouched.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.util.ValueCoercion

class JsArrayConcat(val items: List<Any?>) : JsCallable {
    override fun call(
        context: JGOExpressionContext,
        args: List<Any?>,
    ): Any? {
        var result = items
        args.forEach { arg ->
            val sequence = ValueCoercion.asSequence(arg)
            // An argument that reads as a sequence adds its elements one by one; anything else is
            // appended whole.
            result = if (sequence == null) {
                result + arg
            } else {
                result + sequence
            }
        }
        return result
    }
}
