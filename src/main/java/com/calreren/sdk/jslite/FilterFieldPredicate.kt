/*
 * Applies predicate to the value that field extracts from each element.
 */
package com.calreren.sdk.jslite

class FilterFieldPredicate(
    private val predicate: (Any?) -> Boolean,
    private val field: (Any?) -> Any?
) : (Any?) -> Boolean {
    override fun invoke(v: Any?) = predicate(field(v))
}
