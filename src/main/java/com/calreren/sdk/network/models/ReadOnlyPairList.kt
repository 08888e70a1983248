/*
 * Wraps a list of name-type pairs and delegates List's read operations to it.
 */
package com.calreren.sdk.network.models

import com.calreren.sdk.monitor.JGOVariableValueType

class ReadOnlyPairList(
    list: List<Pair<String, JGOVariableValueType<*>>>
) : List<Pair<String, JGOVariableValueType<*>>> by list
