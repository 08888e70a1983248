package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.JGOExpressionContext

internal class FieldCallFunction(
    private val arg: Any?,
    private val context: JGOExpressionContext,
) : (Any?) -> Any? {
    /**
     * arg must be a JGOJsCallable; the element is its only argument.
     */
    override fun invoke(v: Any?): Any? = with(arg as JGOJsCallable) { context.call(listOf(v)) }
}
