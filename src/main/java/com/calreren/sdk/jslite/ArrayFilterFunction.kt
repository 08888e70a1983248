/*
 * Implements a JavaScript-style filter() over a fixed list, keeping the elements whose callback
 * result is truthy and returning them as a new list.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.util.ValueCoercion

class ArrayFilterFunction(
    val items: List<*>,
    val context: JGOExpressionContext,
) : JsCallable {
    override fun call(
        callContext: JGOExpressionContext,
        args: List<Any?>,
    ): Any {
        val fn = args.getOrNull(0) as? JsCallable
            ?: throw JGOJsLookupError("Array.filter() requires a function")

        // The callback gets the element, its index and the whole list, mirroring the JavaScript
        // argument order.
        return items.filterIndexed { i, item ->
            ValueCoercion.isTruthy(fn.call(context, listOf(item, i, items)))
        }
    }
}
