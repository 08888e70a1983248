/*
 * Returns the bound item at the first argument's index, which defaults to 0 and counts back from
 * the end when negative.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.util.ValueCoercion

class JsArrayElementAt(val items: List<Any?>) : JsCallable {
    override fun call(context: JGOExpressionContext, args: List<Any?>): Any? {
        val index = ValueCoercion.asInteger(args.getOrNull(0)) ?: 0
        // With size 3, index -1 becomes 2, and an out-of-range index gives null.
        val normalizedIndex = if (index < 0) index + items.size else index
        return items.getOrNull(normalizedIndex)
    }
}
