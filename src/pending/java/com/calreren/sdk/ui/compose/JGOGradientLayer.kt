package com.calreren.sdk.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import com.calreren.sdk.ui.GradientViewModel

@Composable
fun JGOGradientLayer(viewModel: GradientViewModel) {
    val viewState = rememberViewState(viewModel)

    // Hidden views compose nothing.
    if (!viewState.isVisible()) {
        return
    }

    // Nothing is drawn until the state holds a value. It unpacks into start colour, end colour and
    // angle.
    val (startColor, endColor, angle) = viewState.onClick.value ?: return
    // The gradient runs from startColor at angle.start to endColor at angle.end, with both offsets
    // in pixels.
    Box(
        modifier = viewState.commonModifier(false)
            .background(
                brush = Brush.linearGradient(
                    0f to startColor.toColor(),
                    1f to endColor.toColor(),
                    start = Offset(angle.start.first, angle.start.second),
                    end = Offset(angle.end.first, angle.end.second)
                )
            )
    )
}
