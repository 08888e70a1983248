/*
 * Passes values whose string form starts with stringValue, ignoring case; for example "Apple"
 * matches "ap".
 */
package com.calreren.sdk.jslite

class CaseInsensitiveStringFilterPredicate(
    private val jsOperators: ExpressionOperators,
    private val stringValue: String
) : (Any?) -> Boolean {
    override fun invoke(v: Any?) = jsOperators.toStringValue(v, false).startsWith(stringValue, true)
}
