/*
 * Slices a captured list like JavaScript's slice, returning a copied sublist built from
 * integer-coerced start and end arguments.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.util.ValueCoercion

class ListSliceCallable(val items: List<Any?>) : JsCallable {
    override fun call(context: JGOExpressionContext, args: List<Any?>): Any? {
        // Negative indices count back from the end of the list.
        val start = ValueCoercion.asInteger(args.getOrNull(0))?.toInt()?.let {
            (if (it < 0) items.size + it else it).coerceIn(0, items.size)
        } ?: 0
        // Clamping end to at least start keeps subList from throwing: on three items, (2, 1) gives
        // an empty list.
        val end = ValueCoercion.asInteger(args.getOrNull(1))?.toInt()?.let {
            (if (it < 0) items.size + it else it).coerceIn(start, items.size)
        } ?: items.size
        return items.subList(start, end).toList()
    }
}
