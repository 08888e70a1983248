/*
 * Resolves a float attribute for a box and, for attributes read as pairs, keeps the first value of
 * each pair in pendingFloats until its partner arrives.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.util.ValueCoercion

/**
 * Helper for when resolving float pairs; the attribute resolver will keep track of all the partially read values for the
 * given box
 */
class FloatAttributeResolver(val box: JGOBox) {
    val pendingFloats = LinkedHashMap<JGONodeAttributeKey, Float>()

    fun resolveAttribute(
        attribute: JGONodeAttributeKey,
        explicitValue: Float?,
        defaultValue: Float,
        requiresPair: Boolean
    ): Pair<Float, Float> {
        // An explicit value wins unless it is null or NaN. Otherwise the attribute is evaluated
        // with an empty expression context and coerced to Float, and if coercion fails an
        // IllegalArgumentException is thrown.
        val firstValue = explicitValue?.takeIf { !it.isNaN() } ?: ValueCoercion.asFloat(
            box.evaluateAttribute(
                attribute,
                JGOExpressionContext.EMPTY
            )
        ) ?: throw IllegalArgumentException("Could not read $attribute value as Float")

        var secondValue = defaultValue
        // Calls alternate per key. Resolving 10 and then 20 first returns (10, default) and stores
        // 10, then returns (20, 10) and clears the entry.
        if (requiresPair) {
            val existing = pendingFloats[attribute]
            if (existing == null) {
                pendingFloats[attribute] = firstValue
            } else {
                secondValue = existing
                pendingFloats.remove(attribute)
            }
        }

        return Pair(firstValue, secondValue)
    }
}
