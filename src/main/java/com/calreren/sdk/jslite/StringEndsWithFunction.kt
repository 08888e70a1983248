/*
 * Tests whether the text ends with the first argument's toString(); a missing argument tests
 * "null".
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.JGOExpressionContext

class StringEndsWithFunction(val text: String) : JsCallable {
    override fun call(context: JGOExpressionContext, args: List<Any?>): Any? {
        return text.endsWith(args.getOrNull(0).toString())
    }
}
