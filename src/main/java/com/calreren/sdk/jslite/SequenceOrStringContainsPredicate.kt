/*
 * Inputs that can be read as sequences must contain value; other inputs match when their string
 * form contains stringValue, with case counted.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.util.ValueCoercion

class SequenceOrStringContainsPredicate(
    private val value: Any?,
    private val jsOperators: ExpressionOperators,
    private val stringValue: String
) : (Any?) -> Boolean {
    override fun invoke(v: Any?) = when (val seq = ValueCoercion.asSequence(v)) {
        null -> jsOperators.toStringValue(v, false).contains(stringValue, ignoreCase = false)
        else -> seq.indexOf(value) >= 0
    }
}
