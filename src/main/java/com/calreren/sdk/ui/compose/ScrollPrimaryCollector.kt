package com.calreren.sdk.ui.compose

import androidx.compose.ui.unit.Density
import com.calreren.sdk.ui.Scrollable
import kotlinx.coroutines.flow.FlowCollector

/** Forwards each scroll position, converted to dp, to the view state's box. */
class ScrollPrimaryCollector(
    private val scope: BaseViewState<*>,
    private val density: Density
) : FlowCollector<Int> {
    /**
     * Throws ClassCastException unless the view model is Scrollable; pixels are converted to dp using
     * density.
     */
    override suspend fun emit(value: Int) {
        (scope.viewModel as Scrollable).onScrollY(
            with(density) { value.toDp().value }
        )
    }
}
