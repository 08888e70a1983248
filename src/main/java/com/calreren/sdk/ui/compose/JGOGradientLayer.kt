/*
 * Renders a GradientViewModel as a Box filled with a two-stop linear gradient. The layer draws
 * nothing when the view state is hidden or when its onClick value is null. Otherwise that value
 * supplies the start color, end color and angle. The angle maps through the start and end
 * extension properties to brush offsets, which use infinity for the far edge so the gradient spans
 * the element whatever its size.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import com.calreren.sdk.box.JGOGradientBox
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import com.calreren.sdk.ui.GradientViewModel

@Composable
fun JGOGradientLayer(viewModel: GradientViewModel) {
    val viewState = rememberViewState(viewModel)

    if (!viewState.isVisible()) {
        return
    }

    val (startColor, endColor, angle) = viewState.onClick.value ?: return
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

private const val FAR = Float.POSITIVE_INFINITY

/** Brush offsets where infinity is the far edge of the drawing area. */
private val JGOGradientBox.Angle.start: Pair<Float, Float>
    get() = when (this) {
        // Example: GRADIENT_ANGLE_UP runs from (0, far) to (0, 0), so startColor sits at the
        // bottom edge and endColor at the top.
        JGOGradientBox.Angle.GRADIENT_ANGLE_UP -> 0f to FAR
        JGOGradientBox.Angle.GRADIENT_ANGLE_DOWN -> 0f to 0f
        JGOGradientBox.Angle.GRADIENT_ANGLE_LEFT -> FAR to 0f
        JGOGradientBox.Angle.GRADIENT_ANGLE_RIGHT -> 0f to 0f
        JGOGradientBox.Angle.GRADIENT_ANGLE_TOPLEFT_BOTTOMRIGHT -> 0f to 0f
        JGOGradientBox.Angle.GRADIENT_ANGLE_TOPRIGHT_BOTTOMLEFT -> FAR to 0f
        JGOGradientBox.Angle.GRADIENT_ANGLE_BOTTOMLEFT_TOPRIGHT -> 0f to FAR
        JGOGradientBox.Angle.GRADIENT_ANGLE_BOTTOMRIGHT_TOP_LEFT -> FAR to FAR
    }

private val JGOGradientBox.Angle.end: Pair<Float, Float>
    get() = when (this) {
        JGOGradientBox.Angle.GRADIENT_ANGLE_UP -> 0f to 0f
        JGOGradientBox.Angle.GRADIENT_ANGLE_DOWN -> 0f to FAR
        JGOGradientBox.Angle.GRADIENT_ANGLE_LEFT -> 0f to 0f
        JGOGradientBox.Angle.GRADIENT_ANGLE_RIGHT -> FAR to 0f
        // Diagonal cases use far on both axes, so TOPLEFT_BOTTOMRIGHT spans from the top-left
        // corner to the bottom-right one.
        JGOGradientBox.Angle.GRADIENT_ANGLE_TOPLEFT_BOTTOMRIGHT -> FAR to FAR
        JGOGradientBox.Angle.GRADIENT_ANGLE_TOPRIGHT_BOTTOMLEFT -> 0f to FAR
        JGOGradientBox.Angle.GRADIENT_ANGLE_BOTTOMLEFT_TOPRIGHT -> FAR to 0f
        JGOGradientBox.Angle.GRADIENT_ANGLE_BOTTOMRIGHT_TOP_LEFT -> 0f to 0f
    }
