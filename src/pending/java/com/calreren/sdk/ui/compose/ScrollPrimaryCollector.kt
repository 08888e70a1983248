package com.calreren.sdk.ui.compose

import androidx.compose.ui.unit.Density
import com.calreren.sdk.ui.Scrollable
import kotlinx.coroutines.flow.FlowCollector

/** Forwards each scroll position, converted to dp, to the scope's view. */
class ScrollPrimaryCollector(
    private val scope: ComposeViewScope<*>,
    private val density: Density
) : FlowCollector<Int> {
    /**
     * Throws ClassCastException unless the view is Scrollable; pixels are converted to dp using
     * density.
     */
    override suspend fun emit(value: Int) {
        (scope.view as Scrollable).setScrollOffset(
            offset = with(density) { value.toDp() }
        )
    }
}
