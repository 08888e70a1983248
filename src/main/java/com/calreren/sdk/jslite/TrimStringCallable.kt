package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.JGOExpressionContext

class TrimStringCallable(val value: String) : JsCallable {
    /**
     * Arguments are ignored; the result is always the captured string without its leading
     * whitespace.
     */
    override fun call(context: JGOExpressionContext, args: List<Any?>): Any? =
        value.trimStart()
}
