package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.JGOExpressionContext

object ArgsListFunction : JGOJsCallable {
    /**
     * Returns the argument list as passed.
     */
    override fun JGOExpressionContext.call(args: List<Any?>): Any = args
}
