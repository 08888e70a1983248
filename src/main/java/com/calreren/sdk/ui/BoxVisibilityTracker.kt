/*
 * Tracks a set of active boxes and a visible flow. release removes a box and sets visible to false
 * once the set is empty; it never sets visible to true.
 */
package com.calreren.sdk.ui

import kotlinx.coroutines.flow.MutableStateFlow

class BoxVisibilityTracker {
    val visible = MutableStateFlow(false)
    val activeBoxes = mutableSetOf<Any>()

    fun release(box: Any) {
        activeBoxes -= box
        if (activeBoxes.isEmpty()) {
            visible.value = false
        }
    }
}
