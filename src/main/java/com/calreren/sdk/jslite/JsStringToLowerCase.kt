package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.JGOExpressionContext

/**
 * Returns the bound text lower-cased with locale-independent rules and ignores any arguments.
 */
class JsStringToLowerCase(val text: String) : JsCallable {
    override fun call(context: JGOExpressionContext, args: List<Any?>): Any? =
        text.lowercase()
}
