/*
 * Keeps the latest AnnulusParameters passed to setAction in a Compose MutableState, null until the
 * first call, so composables reading state recompose on each new action.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.calreren.sdk.ui.ActionView
import com.calreren.sdk.ui.AnnulusParameters
import com.calreren.sdk.ui.AnnulusViewModel

class ComposeViewModelState(viewModel: AnnulusViewModel) : BaseViewState<AnnulusViewModel>(viewModel), ActionView {
    override fun setAction(action: AnnulusParameters) {
        // Each call replaces the previous value; readers see only the latest.
        state.value = action
    }

    val state: MutableState<AnnulusParameters?> = mutableStateOf(null)
}
