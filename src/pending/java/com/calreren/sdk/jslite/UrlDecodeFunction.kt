package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.JGOExpressionContext
import io.ktor.http.CodecsKt

object UrlDecodeFunction : JGOJsCallable {
    override fun JGOExpressionContext.call(args: List<Any?>): Any? {
        // A missing or null first argument gives an empty string; other values go through
        // toString.
        val text = args.getOrNull(0)?.toString() ?: return ""
        return CodecsKt.f(text, false)
    }
}
