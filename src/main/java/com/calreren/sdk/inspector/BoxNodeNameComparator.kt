/*
 * Orders name/value pairs by their string key alone, so pairs with equal names compare as equal.
 */
package com.calreren.sdk.inspector

import java.util.Comparator

import kotlin.Pair

class BoxNodeNameComparator : Comparator<Pair<String, Any>> {
    override fun compare(o1: Pair<String, Any>, o2: Pair<String, Any>): Int {
        return compareValues(o1.first, o2.first)
    }
}
