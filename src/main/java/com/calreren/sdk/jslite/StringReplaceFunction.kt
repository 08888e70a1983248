/*
 * Replaces only the first literal occurrence of the first argument with the second. Missing
 * arguments become the text "null", unlike JavaScript's undefined.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.JGOExpressionContext

class StringReplaceFunction(val text: String) : JsCallable {
    override fun call(callContext: JGOExpressionContext, args: List<Any?>): Any {
        return text.replaceFirst(
            oldValue = args.getOrNull(0).toString(),
            newValue = args.getOrNull(1).toString(),
        )
    }
}
