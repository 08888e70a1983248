package com.calreren.sdk.ui.compose

import androidx.compose.ui.unit.Density
import com.calreren.sdk.ui.Scrollable
import kotlinx.coroutines.flow.FlowCollector

/** Forwards each scroll position, converted to dp, to the scope's view. */
class ScrollSecondaryCollector(
    private val scope: ComposeViewScope<*>,
    private val density: Density
) : FlowCollector<Int> {
    /**
     * Gets the same pixel offset but sends it as speed in dp; throws ClassCastException unless the
     * view is Scrollable.
     */
    override suspend fun emit(value: Int) {
        (scope.view as Scrollable).setScrollSpeed(
            speed = with(density) { value.toDp() }
        )
    }
}
