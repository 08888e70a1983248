package com.calreren.sdk.ui.compose

import androidx.compose.ui.unit.Density
import com.calreren.sdk.ui.Scrollable
import kotlinx.coroutines.flow.FlowCollector

/** Forwards each scroll position, converted to dp, to the view state's box. */
class ScrollSecondaryCollector(
    private val scope: BaseViewState<*>,
    private val density: Density
) : FlowCollector<Int> {
    /**
     * Sends the pixel offset in dp as the horizontal scroll; throws ClassCastException unless the
     * view model is Scrollable.
     */
    override suspend fun emit(value: Int) {
        (scope.viewModel as Scrollable).onScrollX(
            with(density) { value.toDp().value }
        )
    }
}
