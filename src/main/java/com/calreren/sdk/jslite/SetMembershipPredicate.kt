/*
 * Passes only the elements that are members of the given set.
 */
package com.calreren.sdk.jslite

class SetMembershipPredicate(private val set: Set<Any?>) : (Any?) -> Boolean {
    override fun invoke(v: Any?) = set.contains(v)
}
