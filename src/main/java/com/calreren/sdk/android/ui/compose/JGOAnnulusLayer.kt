/*
 * Shows an annulus view model as a classic ArcView inside Compose. The view is built once, with
 * the screen density, and each update copies the current arc into it and redraws.
 */
package com.calreren.sdk.android.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.viewinterop.AndroidView
import com.calreren.sdk.android.ui.view.ArcView
import com.calreren.sdk.ui.AnnulusViewModel
import com.calreren.sdk.ui.FloatValue
import com.calreren.sdk.ui.compose.commonModifier
import com.calreren.sdk.ui.compose.rememberViewState

@Composable
fun JGOAnnulusLayer(viewModel: AnnulusViewModel) {
    val state = rememberViewState(viewModel)
    // When the model is hidden nothing is emitted, so no view is shown.
    if (state.isVisible()) {
        val annulus = state.state.value
        // update runs again after each recomposition that brings a new arc.
        AndroidView(
            factory = { ArcView(it, FloatValue(it.resources.displayMetrics.density)) },
            modifier = state.commonModifier(),
            update = { view ->
                view.arc = annulus
                view.invalidate()
            },
        )
    }
}
