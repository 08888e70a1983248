package com.calreren.sdk.ui.compose

import androidx.compose.runtime.mutableStateOf
import com.calreren.sdk.ui.LoadingViewModel
import com.calreren.sdk.ui.DividerView
import com.calreren.sdk.util.HexColor

/**
 * View state structure to manage DividerView properties
 * Constructor args:
 *  - Object reference to view model (generic)
 */
class ColorViewState: BaseViewState<LoadingViewModel>, DividerView {
    /**
     * Black until setDividerColor replaces it. Each change recomposes readers.
     */
    val color = mutableStateOf<HexColor>(HexColor.BLACK)

    constructor(viewModel: LoadingViewModel) : super(viewModel)

    override fun setDividerColor(color: HexColor) {
        this.color.value = color
    }

}
