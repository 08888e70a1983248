/*
 * Fills a Box with a two-colour radial gradient that the view model describes. The Box is drawn
 * only when the layer is visible and a gradient is set. The centre and radius are given in dp and
 * converted to pixels with the current density.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.calreren.sdk.ui.RadialGradientParameters
import com.calreren.sdk.ui.RadialGradientViewModel

@Composable
fun JGORadialGradientLayer(viewModel: RadialGradientViewModel) {
    val config = rememberViewState(viewModel)
    if (config.isVisible()) {
        val gradient: RadialGradientParameters? = config.gradient.value
        // A visible layer with no gradient set draws nothing at all, not even an empty Box that
        // carries the common modifier.
        if (gradient != null) {
            val density = LocalDensity.current
            val modifier = config.commonModifier()
            Box(
                modifier = modifier.background(
                    Brush.radialGradient(
                        colorStops = *arrayOf(
                            0f to gradient.startColor.toColor(),
                            1f to gradient.endColor.toColor(),
                        ),
                        center = Offset(with(density) {
                            // The centre is in pixels inside the Box's drawing area. For example,
                            // a centre of (10, 20) dp at density 2 becomes Offset(20f, 40f).
                            gradient.start.xDp.dp.toPx()
                        }, with(density) {
                            gradient.start.yDp.dp.toPx()
                        }),
                        radius = with(density) {
                            // At density 2, a radius of 50 dp becomes 100 px.
                            gradient.radius.dp.toPx()
                        },
                    )
                ),
            )
        }
    }
}
