/*
 * Replaces every literal (non-regex) occurrence of the first argument with the second. Missing
 * arguments become the text "null".
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.JGOExpressionContext

class StringReplaceAllFunction(val text: String) : JsCallable {
    override fun call(callContext: JGOExpressionContext, args: List<Any?>): Any {
        return text.replace(
            oldValue = args.getOrNull(0).toString(),
            newValue = args.getOrNull(1).toString(),
        )
    }
}
