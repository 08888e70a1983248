/*
 * Passes values whose string form contains stringValue anywhere, ignoring case.
 */
package com.calreren.sdk.jslite

class StringContainsIgnoreCasePredicate(
    private val jsOperators: ExpressionOperators,
    private val stringValue: String
) : (Any?) -> Boolean {
    override fun invoke(v: Any?) = jsOperators.toStringValue(v, false).contains(stringValue, ignoreCase = true)
}
