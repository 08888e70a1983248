package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.JGOExpressionContext

class ArrayMapFunction(
    private val context: JGOExpressionContext,
    private val items: List<*>
) : JGOJsCallable {
    /**
     * The first argument must be callable. It gets (item, index, items), and a missing one throws.
     */
    override fun JGOExpressionContext.call(args: List<Any?>): Any = when (val action = args.getOrNull(0)) {
        !is JGOJsCallable -> throw JGOJsLookupError("Array.map() requires a function or string")
        else -> items.mapIndexed { index, item ->
            with(action) { this@ArrayMapFunction.context.call(listOf(item, index, items)) }
        }
    }
}
