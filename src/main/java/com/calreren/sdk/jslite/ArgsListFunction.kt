/*
 * Returns the call's argument list unchanged as its result and ignores the context.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.JGOExpressionContext

object ArgsListFunction : JsCallable {
    override fun call(context: JGOExpressionContext, args: List<Any?>): Any = args
}
