/*
 * Coerces each input with coerceFn, then compares it to the fixed value through evaluateEquality
 * with the operator string op.
 */
package com.calreren.sdk.jslite

class EqualityFilterPredicate(
    private val jsOperators: ExpressionOperators,
    private val coerceFn: (Any?) -> Any?,
    private val value: Any?,
    private val op: String
) : (Any?) -> Boolean {
    override fun invoke(input: Any?): Boolean = jsOperators.evaluateEquality(coerceFn(input), op, value)
}
