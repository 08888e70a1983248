/*
 * Adapts a GradientViewModel for Compose by keeping the click parameters in a mutableStateOf, so
 * composables that read onClick recompose each time setOnClick replaces the value.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf

import com.calreren.sdk.ui.GradientViewModel
import com.calreren.sdk.ui.ClickableView
import com.calreren.sdk.ui.GradientParameters

class ComposeViewModelHost(
    viewModel: GradientViewModel
) : BaseViewState<GradientViewModel>(viewModel), ClickableView {
    private val state = mutableStateOf<GradientParameters?>(null)
    val onClick: State<GradientParameters?> get() = state
    override fun setOnClick(value: GradientParameters?) {
        state.value = value
    }
}
