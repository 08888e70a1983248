/*
 * Maps the captured list through the first call argument, calling it with each element, its index
 * and the whole list.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.JGOExpressionContext

class ArrayMapFunction(
    private val context: JGOExpressionContext,
    private val items: List<*>
) : JsCallable {
    /**
     * The constructor's context is passed to each call, not the one given here; a missing or
     * non-callable action throws.
     */
    override fun call(context: JGOExpressionContext, args: List<Any?>): Any = when (val action = args.getOrNull(0)) {
        !is JsCallable -> throw JGOJsLookupError("Array.map() requires a function or string")
        else -> items.mapIndexed { index, item ->
            action.call(this.context, listOf(item, index, items))
        }
    }
}
