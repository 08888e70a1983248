/*
 * Inverts the wrapped predicate's result for each element.
 */
package com.calreren.sdk.jslite

class NegatedFilterPredicate(
    private val negatablePredicate: (Any?) -> Boolean
) : (Any?) -> Boolean {
    override fun invoke(v: Any?): Boolean = !negatablePredicate(v)
}
