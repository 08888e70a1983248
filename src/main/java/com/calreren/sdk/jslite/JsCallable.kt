/*
 * Function type callable with an expression context and positional arguments, returning any value.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.JGOExpressionContext

fun interface JsCallable {
    fun call(context: JGOExpressionContext, args: List<Any?>): Any?
}
