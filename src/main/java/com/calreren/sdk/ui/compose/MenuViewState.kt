package com.calreren.sdk.ui.compose

import androidx.compose.runtime.mutableStateOf
import com.calreren.sdk.ui.RadialGradientParameters
import com.calreren.sdk.ui.ListView2
import com.calreren.sdk.ui.RadialGradientViewModel

/**
 * View state structure to manage ListView2 properties
 * Constructor args:
 *  - Object reference to view model (generic)
 */
class MenuViewState: BaseViewState<RadialGradientViewModel>, ListView2 {
    /**
     * Null until setOnItemClick is called. Passing null clears the stored event source.
     */
    val menuItem = mutableStateOf<RadialGradientParameters?>(null)

    constructor(viewModel: RadialGradientViewModel) : super(viewModel)

    override fun setOnItemClick(onItemClick: RadialGradientParameters?) {
        menuItem.value = onItemClick
    }

}
