/*
 * Draws an indeterminate circular progress spinner in the view model's colour, and only while the
 * layer is visible.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import com.calreren.sdk.ui.LoadingViewModel

@Composable
fun JGOLoadingLayer(viewModel: LoadingViewModel) {
    val config = rememberViewState(viewModel)
    if (config.isVisible()) {
        val modifier = config.commonModifier()
        // The colour is read from view state, so a change to it recomposes the spinner.
        val color = config.color.value
        CircularProgressIndicator(
            color = color.toColor(),
            modifier = modifier
        )
    }
}
