package com.calreren.sdk.box

import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.util.ValueCoercion

/** Works out the start and end values of an animated attribute of [box] */
class ChildrenHelper(private val box: JGOBox) {
    /**
     * Without a from value the animation starts at the attribute's current value. A toggle whose
     * current value already equals the target runs back from the target to the from value.
     */
    fun resolveRange(key: JGONodeAttributeKey, fromValue: Float?, toValue: Float, toggle: Boolean): Pair<Float, Float> {
        val current = ValueCoercion.asFloat(box.findAttribute(key)?.evaluate(JGOExpressionContext.EMPTY)) ?: 0f
        val from = fromValue ?: current
        return if (toggle && current == toValue) Pair(toValue, from) else Pair(from, toValue)
    }
}
