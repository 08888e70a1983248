/*
 * Passes values whose string form starts with stringValue, with case counted.
 */
package com.calreren.sdk.jslite

class StringFilterPredicate(
    private val jsOperators: ExpressionOperators,
    private val stringValue: String
) : (Any?) -> Boolean {
    override fun invoke(v: Any?) = jsOperators.toStringValue(v, false).startsWith(stringValue, false)
}
