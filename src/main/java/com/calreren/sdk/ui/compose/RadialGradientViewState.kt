package com.calreren.sdk.ui.compose

import androidx.compose.runtime.mutableStateOf
import com.calreren.sdk.ui.RadialGradientParameters
import com.calreren.sdk.ui.RadialGradientView
import com.calreren.sdk.ui.RadialGradientViewModel

/**
 * View state structure to manage RadialGradientView properties
 * Constructor args:
 *  - Object reference to view model (generic)
 */
class RadialGradientViewState: BaseViewState<RadialGradientViewModel>, RadialGradientView {
    /**
     * Null until setGradient is called. Passing null clears the stored gradient.
     */
    val gradient = mutableStateOf<RadialGradientParameters?>(null)

    constructor(viewModel: RadialGradientViewModel) : super(viewModel)

    override fun setGradient(gradient: RadialGradientParameters?) {
        this.gradient.value = gradient
    }

}
