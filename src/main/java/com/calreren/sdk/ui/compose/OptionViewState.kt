package com.calreren.sdk.ui.compose

import androidx.compose.runtime.mutableStateOf
import com.calreren.sdk.ui.JGOIncludeSceneViewModel
import com.calreren.sdk.ui.IncludeViewModel
import com.calreren.sdk.ui.ScrollView

/**
 * View state structure to manage ScrollView properties
 * Constructor args:
 *  - Object reference to view model (generic)
 */
class OptionViewState: EdgeInsetsViewState<IncludeViewModel>, ScrollView {
    /**
     * Holds the last scene passed to setOnScroll. It is null both initially and after a null is
     * passed.
     */
    val selectedOption = mutableStateOf<JGOIncludeSceneViewModel?>(null)

    /**
     * Position and size come from EdgeInsetsViewState.
     */
    constructor(viewModel: IncludeViewModel) : super(viewModel)

    override fun setOnScroll(scroll: JGOIncludeSceneViewModel?) {
        selectedOption.value = scroll
    }
}
