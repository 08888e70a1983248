/*
 * Implements a JavaScript-style every() over a fixed list, returning true only when the callback's
 * result is truthy for each element.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.util.ValueCoercion

class ArrayEveryFunction(
    val items: List<*>,
    val context: JGOExpressionContext,
) : JsCallable {
    override fun call(
        callContext: JGOExpressionContext,
        args: List<Any?>,
    ): Any {
        val fn = args.getOrNull(0) as? JsCallable
            ?: throw JGOJsLookupError("Array.every() requires a function")

        // Stops at the first falsy result and returns true for an empty list; the callback gets
        // only the element, evaluated in the stored context rather than callContext.
        return items.all { ValueCoercion.isTruthy(fn.call(context, listOf(it))) }
    }
}
