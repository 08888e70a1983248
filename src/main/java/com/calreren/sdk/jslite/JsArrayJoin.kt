/*
 * Joins the bound items into one string, using the first argument's text as the separator and a
 * comma when it is missing.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.JGOExpressionContext

class JsArrayJoin(val items: List<Any?>) : JsCallable {
    override fun call(context: JGOExpressionContext, args: List<Any?>): Any? {
        val separator = args.getOrNull(0)?.toString() ?: ","
        return items.joinToString(separator)
    }
}
