package com.calreren.sdk.box.params

import com.calreren.sdk.box.JGOBox

/**
 * Turns a keyword or percentage position value of an attribute into the resolver that computes it;
 * null when this factory has no resolver for that kind of value.
 */
interface ExpressionFactory<T> {
    fun create(node: JGOBox, position: PositionValue): NodeAttribute<T, JGOBox>?
}
