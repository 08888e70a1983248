/*
 * Converts any value to a slot through ValueCoercion.toIntOrNull, returning null when no integer
 * results.
 */
package com.calreren.sdk.integration.igt

import com.calreren.sdk.util.ValueCoercion

object JGOIGTSlotKeyConverter : (Any?) -> JGOIGTSlot? {
    override fun invoke(value: Any?): JGOIGTSlot? {
        return ValueCoercion.toIntOrNull(value)?.let {
            JGOIGTSlot(it.toUInt())
        }
    }
}
