/*
 * Shows a URL image that the user can pinch-zoom and drag inside its viewport, and reports where
 * the image sits on screen to the view model. Scale, offset from center, viewport size and the
 * image's natural size are remembered state. A gesture detector updates the scale and a clamped
 * offset. The gesture callback and the natural-size callback both pass this state to
 * updateImageOffset, which turns it into dp values for setTransform. The graphics layer applies
 * the same scale and offset, and pointer changes are consumed only when the gesture callback
 * returns true.
 */
package com.calreren.sdk.android.ui.compose

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateCentroid
import androidx.compose.foundation.gestures.calculateCentroidSize
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateRotation
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.foundation.gestures.forEachGesture
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChanged
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.toSize
import coil.compose.AsyncImage
import com.calreren.sdk.box.ImageSource
import com.calreren.sdk.ui.ZoomableImageViewModel
import com.calreren.sdk.ui.compose.commonModifier
import com.calreren.sdk.ui.compose.rememberViewState
import kotlin.math.PI
import kotlin.math.abs

@Composable
fun JGOZoomableImageLayer(viewModel: ZoomableImageViewModel) {
    val state = rememberViewState(viewModel)
    if (state.isVisible()) {
        // Scale stays within 1 to 4 because of the clamp in the gesture callback. offsetFromCenter
        // is kept in unscaled units, so every consumer multiplies it by scale.
        var scale by remember { mutableStateOf(1f) }
        var offsetFromCenter by remember { mutableStateOf(Offset.Zero) }
        var viewportSize by remember { mutableStateOf(IntSize.Zero) }
        var originalImageSize by remember { mutableStateOf(IntSize.Zero) }
        val density = LocalDensity.current

        val modifier: Modifier = state
            .commonModifier(applyPadding = false)
            .onGloballyPositioned {
                // cache the size of the image view so we know how to move the image
                viewportSize = it.size
            }
            .pointerInput(Unit) {
                // Keyed on Unit, so the detector is not restarted; it reads the delegated state,
                // so each event sees current values. Here size is the pointer area in px. Pan is
                // divided by the old scale because the offset is unscaled. Example with a 1000x800
                // viewport, a fitted image of 1000x500 and scale 2: the x limit is
                // -(2000-1000)/2/2 = -250 and the y limit is -(1000-800)/2/2 = -50. At scale 1
                // both limits are 0, so a fitting image cannot move.
                detectTransformGesturesConditionally(
                    panZoomLock = false,
                    onGesture = { _, pan, zoom, _ ->
                        val scaledPan = pan / scale
                        scale = (scale * zoom).coerceIn(1f, 4f)

                        // limit the offset so the scaled image can't be dragged past its edges
                        val fitScale = ContentScale.Fit.computeScaleFactor(originalImageSize.toSize(), size.toSize())
                        val fittedImageSize = Size(
                            originalImageSize.width * fitScale.scaleX,
                            originalImageSize.height * fitScale.scaleY,
                        )
                        val minOffset = Offset(
                            (-(scale * fittedImageSize.width - size.width) / 2 / scale).coerceAtMost(0f),
                            (-(scale * fittedImageSize.height - size.height) / 2 / scale).coerceAtMost(0f),
                        )
                        val maxOffset = -minOffset
                        val unclampedOffset = offsetFromCenter + scaledPan
                        offsetFromCenter = Offset(
                            unclampedOffset.x.coerceIn(minOffset.x, maxOffset.x),
                            unclampedOffset.y.coerceIn(minOffset.y, maxOffset.y),
                        )
                        updateImageOffset(
                            viewModel = viewModel,
                            originalImageSize = originalImageSize,
                            density = density,
                            viewportSize = viewportSize,
                            scale = scale,
                            offsetFromCenter = offsetFromCenter,
                        )
                        // consume the event unless the pan was stopped at an edge along its main axis
                        pan == Offset.Zero || if (abs(pan.x) > abs(pan.y)) {
                            // Returning true consumes the changes. A pure zoom (zero pan) is
                            // consumed. For a pan of (30, 5) whose x was clamped, coerceIn changed
                            // the value, the equality fails and the changes stay unconsumed.
                            // Inside the range, coerceIn returns the same float, so the exact
                            // comparison holds.
                            unclampedOffset.x == offsetFromCenter.x
                        } else {
                            unclampedOffset.y == offsetFromCenter.y
                        }
                    },
                )
            }

        Box(modifier = modifier) {
            // Only Url sources draw anything. For QRCode or null the box is empty, but the gesture
            // modifier is still attached.
            when (val source = state.actionTarget.value) {
                is ImageSource.Url -> {
                    AsyncImage(
                        model = source.path,
                        contentDescription = "",
                        modifier = Modifier
                            .fillMaxSize()
                            .graphicsLayer {
                                // The graphics layer scales around its center by default, so
                                // translating by scale times the unscaled offset moves the image
                                // relative to the viewport center. At scale 2 with offset -250,
                                // the shift is 500 px, which is exactly half of the 1000 px
                                // overflow.
                                translationX = scale * offsetFromCenter.x
                                translationY = scale * offsetFromCenter.y
                                scaleX = scale
                                scaleY = scale
                            },
                        alignment = Alignment.Center,
                        contentScale = ContentScale.Fit,
                    )
                }
                is ImageSource.QRCode, null -> {}
            }
        }

        // Stores the reported natural size, passes it to setRange, and then reports the current
        // transform again using that size.
        DetermineNaturalImageSize(state.actionTarget.value) { width, height ->
            // cache the natural size of the image so we know how to move the image
            originalImageSize = IntSize(width, height)
            viewModel.setRange(width, height)

            updateImageOffset(
                viewModel = viewModel,
                originalImageSize = originalImageSize,
                density = density,
                viewportSize = viewportSize,
                scale = scale,
                offsetFromCenter = offsetFromCenter,
            )
        }
    }
}

/**
 * Converts px state into dp. Fit scales uniformly, so scaleX alone is enough. Example at density 2
 * with a 1000x800 px viewport and a 500x250 image: the multiplier is min(2, 3.2) = 2. At scale 1
 * the image is 1000x500 px, so horizontalOffset is 250 - 250 = 0 dp and verticalOffset is 200 -
 * 125 = 75 dp. With no pan the result is setTransform(0, 75, 1).
 */
private fun updateImageOffset(
    viewModel: ZoomableImageViewModel,
    originalImageSize: IntSize,
    density: Density,
    viewportSize: IntSize,
    scale: Float,
    offsetFromCenter: Offset,
) {
    // The image might be hidden or width centered so we need to
    // take it off the total x and y offset we store
    val multiplier = ContentScale.Fit.computeScaleFactor(
        originalImageSize.toSize(),
        viewportSize.toSize(),
    ).scaleX

    val halfViewportWidth = density.run { viewportSize.width.toDp() } / 2f
    val halfViewportHeight = density.run { viewportSize.height.toDp() } / 2f

    val imageWidthMultiplied = originalImageSize.width * multiplier
    val imageHeightMultiplied = originalImageSize.height * multiplier

    // These give the top-left corner of the scaled image relative to the viewport, in dp, before
    // any pan. The value is negative when the scaled image is larger than the viewport.
    val horizontalOffset = halfViewportWidth - density.run { (scale * imageWidthMultiplied).toDp() } / 2f
    val verticalOffset = halfViewportHeight - density.run { (scale * imageHeightMultiplied).toDp() } / 2f

    // The scaled pan is added to the corner position. The third argument is the number of dp that
    // one natural image pixel covers on screen.
    viewModel.setTransform(
        (density.run { (scale * offsetFromCenter.x).toDp() } + horizontalOffset).value,
        (density.run { (scale * offsetFromCenter.y).toDp() } + verticalOffset).value,
        density.run { (scale * multiplier).toDp() }.value,
    )
}

/**
 * similar to [detectTransformGestures] but added a onGesture callback
 * which expects a Boolean return value. When it returns true, the matching
 * PointerInputChanges will be consumed (e.g. event.changes.forEach { if (it.positionChanged()) {it.consume()} })
 */
suspend fun PointerInputScope.detectTransformGesturesConditionally(
    panZoomLock: Boolean = false,
    onGesture: (centroid: Offset, pan: Offset, zoom: Float, rotation: Float) -> Boolean,
) {
    // Each pass handles one gesture, from first down until every pointer is up, so the
    // accumulators below reset per gesture.
    forEachGesture {
        awaitPointerEventScope {
            var rotation = 0f
            var zoom = 1f
            var pan = Offset.Zero
            var pastTouchSlop = false
            val touchSlop = viewConfiguration.touchSlop
            var lockedToPanZoom = false

            // Allows a gesture to start even if another handler already consumed the down event.
            awaitFirstDown(requireUnconsumed = false)
            do {
                val event = awaitPointerEvent()
                // If any change was consumed elsewhere, the event is skipped and the loop ends.
                val canceled = event.changes.any { it.isConsumed }
                if (!canceled) {
                    val zoomChange = event.calculateZoom()
                    val rotationChange = event.calculateRotation()
                    val panChange = event.calculatePan()

                    // Before slop is crossed, totals are accumulated and turned into pixel
                    // distances. Rotation in degrees becomes arc length on the centroid radius. A
                    // zoom of 1.1 with a centroid size of 100 px counts as 10 px of motion.
                    if (!pastTouchSlop) {
                        zoom *= zoomChange
                        rotation += rotationChange
                        pan += panChange

                        val centroidSize = event.calculateCentroidSize(useCurrent = false)
                        val zoomMotion = abs(1 - zoom) * centroidSize
                        val rotationMotion = abs(rotation * PI.toFloat() * centroidSize / 180f)
                        val panMotion = pan.getDistance()

                        if (zoomMotion > touchSlop ||
                            rotationMotion > touchSlop ||
                            panMotion > touchSlop
                        ) {
                            pastTouchSlop = true
                            // The lock applies only when panZoomLock is set and rotation stayed
                            // under slop; rotation is then reported as 0 for the rest of the
                            // gesture.
                            lockedToPanZoom = panZoomLock && rotationMotion < touchSlop
                        }
                    }

                    if (pastTouchSlop) {
                        val centroid = event.calculateCentroid(useCurrent = false)
                        val effectiveRotation = if (lockedToPanZoom) 0f else rotationChange
                        // The callback receives this event's changes only, not the totals built up
                        // before slop was crossed. The centroid uses previous positions.
                        if (onGesture(centroid, panChange, zoomChange, effectiveRotation)) {
                            event.changes.forEach {
                                // Only pointers that actually moved are consumed.
                                if (it.positionChanged()) {
                                    it.consume()
                                }
                            }
                        }
                    }
                }
            } while (!canceled && event.changes.any { it.pressed })
        }
    }
}
