package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.JGOExpressionContext

class StringTrimFunction(val text: String) : JsCallable {
    override fun call(context: JGOExpressionContext, args: List<Any?>): Any? {
        // Arguments are ignored; only trailing whitespace is stripped.
        return text.trimEnd()
    }

}
