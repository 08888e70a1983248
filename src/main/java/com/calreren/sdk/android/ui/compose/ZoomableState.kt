/*
 * Pinch zoom and pan for any composable. ZoomableState holds scale and offset as Compose state.
 * rememberZoomableState keeps that state across recreation through its saver, and Zoomable feeds
 * gestures into the state and applies it to the content as a graphics layer.
 */
package com.calreren.sdk.android.ui.compose

import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput

/** Pinch zoom between minScale and maxScale, and the pan of the zoomed content. */
class ZoomableState(val minScale: Float, val maxScale: Float) {
    /**
     * Starts at minScale, so new content is shown unzoomed.
     */
    var scale by mutableStateOf(minScale)
    var offset by mutableStateOf(Offset.Zero)

    companion object {
        // Saves five floats in a fixed order that restore reads back by index; both sides must
        // keep the same order.
        val saver: Saver<ZoomableState, List<Float>> = Saver(
            save = { listOf(it.minScale, it.maxScale, it.scale, it.offset.x, it.offset.y) },
            restore = { ZoomableState(it[0], it[1]).apply { scale = it[2]; offset = Offset(it[3], it[4]) } },
        )
    }
}

/**
 * The init factory runs only when nothing was saved.
 */
@Composable
fun rememberZoomableState(): ZoomableState =
    rememberSaveable(saver = ZoomableState.saver, init = ZoomableStateFactory(1f, 4f))

@Composable
fun Zoomable(state: ZoomableState, modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    Box(
        modifier = modifier
            .pointerInput(state) {
                // Zoom multiplies the scale: at scale 2, a pinch of 3 gives 6, clamped to 4 when
                // maxScale is 4. Centroid and rotation are ignored.
                detectTransformGestures { _, pan, zoom, _ ->
                    state.scale = (state.scale * zoom).coerceIn(state.minScale, state.maxScale)
                    // Back at the minimum scale the content returns to its place.
                    state.offset = if (state.scale == state.minScale) Offset.Zero else state.offset + pan
                }
            }
            .graphicsLayer {
                // Scaling happens about the layer's centre, the graphicsLayer default origin.
                scaleX = state.scale
                scaleY = state.scale
                translationX = state.offset.x
                translationY = state.offset.y
            },
    ) { content() }
}
