/*
 * Shows a full-screen loading overlay that blocks input when the given state is the Overlay
 * variant, and draws nothing for any other state. A dimmed box fills the available space and
 * consumes clicks. A rounded, shadowed card centered in it holds a progress spinner and an
 * optional message line. Colors come from the current MaterialTheme, so the card follows the app's
 * surface, primary and onSurface colors.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.calreren.sdk.ui.OverlayManager

@Composable
fun CalrerenLoadingOverlay(loadingIndicator: OverlayManager.OverlayState) {
    when (loadingIndicator) {
        is OverlayManager.OverlayState.Overlay -> {
            // The scrim alpha of 85 on the 0–255 scale makes the black background about one third
            // opaque (85/255 ≈ 0.33), so content underneath stays faintly visible.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    // Swallows touches so nothing underneath the overlay can be clicked
                    .clickable(
                        onClick = {
                        },
                    )
                    .background(Color(red = 0, green = 0, blue = 0, alpha = 85)),
            ) {
                // One shape is shared by shadow and background so the shadow outline follows the
                // rounded corners. Modifier order matters here: padding comes last, so the 16dp
                // falls inside the painted card.
                val shape = RoundedCornerShape(8.dp)
                Column(
                    modifier =
                        Modifier
                            .align(Alignment.Center)
                            .shadow(4.dp, shape)
                            .background(MaterialTheme.colors.surface, shape)
                            .padding(16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        color = MaterialTheme.colors.primary,
                    )
                    // A null, empty or whitespace-only message skips both the spacer and the text,
                    // leaving only the spinner. The spacer sits inside this check so no 8dp gap
                    // hangs below the spinner when there is no text.
                    if (!loadingIndicator.message.isNullOrBlank()) {
                        Spacer(modifier = Modifier.size(8.dp))
                        Text(
                            text = loadingIndicator.message,
                            modifier = Modifier.align(Alignment.CenterHorizontally),
                            color = MaterialTheme.colors.onSurface,
                        )
                    }
                }
            }
        }

        else -> {
        }
    }
}
