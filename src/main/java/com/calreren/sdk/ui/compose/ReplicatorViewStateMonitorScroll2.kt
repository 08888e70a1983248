/*
 * Gives the replicator list's current scroll position as a pair: the first visible item index and
 * its pixel offset.
 */
package com.calreren.sdk.ui.compose

class ReplicatorViewStateMonitorScroll2(
    private val viewState: ReplicatorViewState
) : (() -> Pair<Int, Int>) {
    override fun invoke(): Pair<Int, Int> {
        return viewState.listState.firstVisibleItemIndex to viewState.listState.firstVisibleItemScrollOffset
    }
}
