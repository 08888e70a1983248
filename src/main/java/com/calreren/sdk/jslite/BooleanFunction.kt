/*
 * Converts its first argument to a Boolean by the shared truthiness rule. A missing argument is
 * tested as null.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.util.ValueCoercion

object BooleanFunction : JsCallable {
    override fun call(
        context: JGOExpressionContext,
        args: List<Any?>,
    ): Any? {
        return ValueCoercion.isTruthy(args.getOrNull(0))
    }
}
