package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.JGOExpressionContext

class TrimStringCallable(val value: String) : JGOJsCallable {
    /**
     * Arguments are ignored; the result is always the captured string, trimmed.
     */
    override fun JGOExpressionContext.call(args: List<Any?>): Any? =
        value.trim()
}
