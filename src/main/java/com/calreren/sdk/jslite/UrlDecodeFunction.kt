/*
 * Decodes the first argument's string form as a URL query component and keeps '+' as is; a null or
 * missing argument gives an empty string.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.JGOExpressionContext
import io.ktor.http.decodeURLQueryComponent

object UrlDecodeFunction : JsCallable {
    override fun call(context: JGOExpressionContext, args: List<Any?>): Any? {
        val text = args.getOrNull(0)?.toString() ?: return ""
        return text.decodeURLQueryComponent(plusIsSpace = false)
    }
}
