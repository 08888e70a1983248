/*
 * Exposes the list's items as a lazy Kotlin Sequence and ignores any arguments passed to call.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.JGOExpressionContext

class ArrayValuesFunction(
    private val items: List<Any?>,
) : JsCallable {
    override fun call(context: JGOExpressionContext, args: List<Any?>): Any = items.asSequence()
}
