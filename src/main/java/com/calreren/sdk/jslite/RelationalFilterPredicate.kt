/*
 * Coerces each input with coerceFn, then checks it against the fixed value through
 * evaluateRelational with the operator string op.
 */
package com.calreren.sdk.jslite

class RelationalFilterPredicate(
    private val jsOperators: ExpressionOperators,
    private val coerceFn: (Any?) -> Any?,
    private val value: Any?,
    private val op: String
) : (Any?) -> Boolean {
    override fun invoke(input: Any?): Boolean = jsOperators.evaluateRelational(coerceFn(input), op, value)
}
