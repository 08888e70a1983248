/*
 * Reports, as a Boolean, whether the callable in the first argument returns a truthy value for at
 * least one item.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.util.ValueCoercion

class ArraySomeFunction(
    private val context: JGOExpressionContext,
    private val items: List<Any?>,
) : JsCallable {
    override fun call(
        context: JGOExpressionContext,
        args: List<Any?>,
    ): Any? {
        val callback = args.getOrNull<Any?>(0)
        if (callback !is JsCallable) {
            throw JGOJsLookupError("Array.some() requires a function")
        }
        // any stops calling the callback at the first truthy result. It yields false for an empty
        // list.
        return items.any { item ->
            ValueCoercion.isTruthy(callback.call(context = this.context, args = listOf(item)))
        }
    }
}
