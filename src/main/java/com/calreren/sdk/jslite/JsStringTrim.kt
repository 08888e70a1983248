package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.JGOExpressionContext

/**
 * Returns the bound text without leading or trailing whitespace and ignores any arguments.
 */
class JsStringTrim(val text: String) : JsCallable {
    override fun call(context: JGOExpressionContext, args: List<Any?>): Any? =
        text.trim()
}
