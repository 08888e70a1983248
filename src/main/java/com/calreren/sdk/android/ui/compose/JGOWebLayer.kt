/*
 * Shows a JGOWebView for a WebViewModel while its state is visible, filling the bounds given by
 * the common modifier. The view model is attached as the view's listener once, at creation. The
 * destination is pushed from state on every update, so changes to state.destination reach the view
 * after recomposition.
 */
package com.calreren.sdk.android.ui.compose

import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.viewinterop.AndroidView
import com.calreren.sdk.android.ui.view.JGOWebView
import com.calreren.sdk.ui.WebViewModel
import com.calreren.sdk.ui.compose.commonModifier
import com.calreren.sdk.ui.compose.rememberWebViewState

@Composable
fun JGOWebLayer(viewModel: WebViewModel) {
    val state = rememberWebViewState(viewModel)

    if (state.isVisible()) {
        val modifier = state.commonModifier()

        AndroidView(
            factory = { ctx ->
                JGOWebView(ctx).apply {
                    // Sets the layout parameters
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    listener = viewModel
                }
            },
            modifier = modifier,
            update = { view ->
                // configure the view here
                view.setDestination(state.destination.value)
            }
        )
    }
}
