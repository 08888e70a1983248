package com.calreren.sdk.ui.compose

import androidx.compose.runtime.mutableStateOf
import com.calreren.sdk.box.JGOWebviewBox
import com.calreren.sdk.ui.WebViewModel
import com.calreren.sdk.ui.WebViewRenderer

/**
 * View state structure to manage WebViewRenderer properties
 * Constructor args:
 *  - Object reference to view model (generic)
 */
class WebViewState: BaseViewState<WebViewModel>, WebViewRenderer {
    /**
     * Null until setDestination is called. A null argument clears the current destination.
     */
    val destination = mutableStateOf<JGOWebviewBox.Destination?>(null)

    constructor(viewModel: WebViewModel) : super(viewModel)

    override fun setDestination(destination: JGOWebviewBox.Destination?) {
        this.destination.value = destination
    }
}
