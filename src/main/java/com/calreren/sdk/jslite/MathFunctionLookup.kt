/*
 * Supplies the Math object for scripts: a property name selects one of five callables, and an
 * unknown name raises a lookup error. Min and max choose their result type from the arguments.
 * Money is used when any argument is Money and all Money arguments share one currency. Double is
 * used when any argument is a Double or Float, and Long otherwise. Floor, ceil and round use only
 * the first argument and keep a Money argument's currency. They give NaN when that argument is
 * missing or null.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.jslite.ExpressionOperators.Companion as JsNumbers
import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.util.Money
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

object MathFunctionLookup : JsLiteObject {
    override fun getProperty(token: String): Any =
        when (token) {
            "min" -> MathMin
            "max" -> MathMax
            "round" -> MathRound
            "ceil" -> MathCeil
            "floor" -> MathFloor
            else -> throw JGOJsLookupError("Unknown Math function: $token")
        }

    object MathMin : JsCallable {
        override fun call(context: JGOExpressionContext, args: List<Any?>): Any? =
            when {
                // With no arguments the result is +Infinity, the identity for min, as Math.min()
                // gives in JavaScript.
                args.isEmpty() -> Double.POSITIVE_INFINITY
                args.any { it is Money } -> {
                    val points = args
                        .mapNotNull { (it as? Money)?.currency }
                        .toSet()
                    when (points.size) {
                        1 -> Money(
                            amount = args.map { JsNumbers.toDouble(it) }.reduce { acc, next -> min(acc, next) },
                            currency = points.first(),
                        )
                        // Amounts in different currencies cannot be compared
                        else -> null
                    }
                }
                // One Double or Float promotes the whole comparison to Double, e.g. min(2, 1.5)
                // gives 1.5 rather than a Long.
                args.any { it is Double || it is Float } ->
                    args
                        .map { JsNumbers.toDouble(it) }
                        .reduce { acc, next -> min(acc, next) }
                else ->
                    args
                        .map { JsNumbers.toLong(it) ?: Int.MAX_VALUE.toLong() }
                        .reduce { acc, next -> min(acc, next) }
            }
    }

    object MathMax : JsCallable {
        override fun call(context: JGOExpressionContext, args: List<Any?>): Any? =
            when {
                // An empty call gives -Infinity, the identity for max.
                args.isEmpty() -> Double.NEGATIVE_INFINITY
                args.any { it is Money } -> {
                    val points = args
                        .mapNotNull { (it as? Money)?.currency }
                        .toSet()
                    when (points.size) {
                        1 -> Money(
                            amount = args.map { JsNumbers.toDouble(it) }.reduce { acc, next -> max(acc, next) },
                            currency = points.first(),
                        )
                        // Amounts in different currencies cannot be compared
                        else -> null
                    }
                }
                args.any { it is Double || it is Float } ->
                    args
                        .map { JsNumbers.toDouble(it) }
                        .reduce { acc, next -> max(acc, next) }
                else ->
                    args
                        .map { JsNumbers.toLong(it) ?: Int.MIN_VALUE.toLong() }
                        .reduce { acc, next -> max(acc, next) }
            }
    }

    object MathFloor : JsCallable {
        override fun call(context: JGOExpressionContext, args: List<Any?>): Any =
            when (val arg = args.getOrNull(0)) {
                // Only the first argument is read; later arguments are ignored.
                null -> Double.NaN
                is Money -> Money(
                    amount = floor(arg.amount.toDouble()).toInt(),
                    currency = arg.currency
                )
                else -> JsNumbers.toDouble(arg).let { if (it.isNaN()) Double.NaN else floor(it).toInt() }
            }
    }

    object MathCeil : JsCallable {
        override fun call(context: JGOExpressionContext, args: List<Any?>): Any =
            when (val arg = args.getOrNull(0)) {
                null -> Double.NaN
                is Money -> Money(
                    amount = ceil(arg.amount.toDouble()).toInt(),
                    currency = arg.currency
                )
                else -> JsNumbers.toDouble(arg).let { if (it.isNaN()) Double.NaN else ceil(it).toInt() }
            }
    }

    object MathRound : JsCallable {
        override fun call(context: JGOExpressionContext, args: List<Any?>): Any =
            when (val arg = args.getOrNull(0)) {
                null -> Double.NaN
                is Money -> Money(
                    amount = arg.amount.toDouble().roundToInt(),
                    currency = arg.currency
                )
                else -> JsNumbers.toDouble(arg).let { if (it.isNaN()) Double.NaN else it.roundToInt() }
            }
    }
}
