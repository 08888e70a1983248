package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.JGOExpressionContext

class FieldCallFunction(
    private val arg: Any?,
    private val context: JGOExpressionContext,
) : (Any?) -> Any? {
    /**
     * arg must be a JsCallable; the element is its only argument.
     */
    override fun invoke(v: Any?): Any? = (arg as JsCallable).call(context, listOf(v))
}
