/*
 * Scrolls the replicator list straight to an item, using an offset given in dp. It must run inside
 * a coroutine.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.ui.unit.dp

class ReplicatorViewStateSetScroll1(
    private val viewState: ReplicatorViewState,
    private val position: Int,
    private val offset: Float
) {
    suspend operator fun invoke() {
        val offsetPx = with(viewState.density) {
            // The offset is rounded and clamped so it is never negative. For example, -5 dp
            // becomes 0, and 8 dp at density 2 becomes 16 px.
            offset.dp.roundToPx().coerceAtLeast(0)
        }
        viewState.listState.scrollToItem(position, offsetPx)
    }
}
