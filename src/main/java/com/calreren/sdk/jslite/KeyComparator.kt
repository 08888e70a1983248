/*
 * Orders values by a derived key, comparing the two keys with the owner's script relational
 * operators.
 */
package com.calreren.sdk.jslite

import java.util.Comparator

class KeyComparator(
    private val key: (Any?) -> Any?,
    private val owner: JGOSpecialFunctionLookup,
) : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int {
        val keyA = key(a)
        val keyB = key(b)
        // The key is recomputed for both values on every comparison. If neither test holds, the
        // pair counts as equal.
        return if (owner.jsOperators.evaluateRelational(keyA, "<", keyB)) {
            -1
        } else if (owner.jsOperators.evaluateRelational(keyA, ">", keyB)) {
            1
        } else {
            0
        }
    }
}
