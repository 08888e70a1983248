/*
 * Reports whether any bound item equals the first argument; a missing argument searches for null.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.JGOExpressionContext

class JsArrayIncludes(val items: List<Any?>) : JsCallable {
    override fun call(context: JGOExpressionContext, args: List<Any?>): Any? {
        val expected = args.getOrNull(0)
        return items.contains(expected)
    }
}
