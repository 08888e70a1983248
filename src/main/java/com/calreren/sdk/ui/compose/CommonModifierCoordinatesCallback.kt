/*
 * Runs each time layout positions an element: it computes the element's offset within its parent,
 * or the origin when there is no parent layout, and its size, converts them to dp, then calls
 * onStart on the view state's view model.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.Density

class CommonModifierCoordinatesCallback(
    private val density: Density,
    private val viewState: BaseViewState<*>
) : (LayoutCoordinates) -> Unit {
    override fun invoke(coordinates: LayoutCoordinates) {
        val position = coordinates.parentLayoutCoordinates?.localPositionOf(
            sourceCoordinates = coordinates,
            relativeToSource = Offset.Zero
        ) ?: Offset.Zero
        val size = coordinates.size
        with(density) {
            position.x.toDp()
            position.y.toDp()
            size.width.toDp()
            size.height.toDp()
        }
        viewState.viewModel.onStart()
    }
}
