/*
 * Shows a barcode view model through a classic BarcodeImageView. Format, text and colour are read
 * during composition, and update copies them into the view.
 */
package com.calreren.sdk.android.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.viewinterop.AndroidView
import com.calreren.sdk.android.ui.view.BarcodeImageView
import com.calreren.sdk.ui.BarcodeViewModel
import com.calreren.sdk.ui.compose.commonModifier
import com.calreren.sdk.ui.compose.rememberViewState
import com.calreren.sdk.ui.compose.toColor
import androidx.compose.ui.graphics.toArgb

@Composable
fun JGOBarcodeLayer(viewModel: BarcodeViewModel) {
    val state = rememberViewState(viewModel)
    if (state.isVisible()) {
        val format = state.format.value
        // A null text reaches the view as an empty string.
        val text = state.text.value.orEmpty()
        // The model colour becomes an ARGB int because setBackgroundColor takes a platform colour
        // int.
        val color = state.color.value.toColor().toArgb()
        // update sets all three values first and then asks for a new layout pass.
        AndroidView(
            factory = { BarcodeImageView(it) },
            modifier = state.commonModifier(),
            update = { view ->
                view.format = format
                view.content = text
                view.setBackgroundColor(color)
                view.requestLayout()
            },
        )
    }
}
