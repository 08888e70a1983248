/*
 * Forwards a no-argument callback to onStop on the view state's view model.
 */
package com.calreren.sdk.ui.compose

class StopViewModelCallback(private val viewState: BaseViewState<*>): () -> Unit {
    override fun invoke() {
        viewState.viewModel.onStop()
    }
}
