/*
 * Reads the scroll pixel offset, giving snapshotFlow a state read to track.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.foundation.ScrollState

class ScrollOffsetProvider(
    private val state: ScrollState
) : () -> Int {
    override fun invoke(): Int =
        state.value
}
