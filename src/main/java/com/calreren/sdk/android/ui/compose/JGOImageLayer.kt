/*
 * Draws an image layer described by an ImageViewModel, either as one Coil AsyncImage scaled by the
 * model's gravity, or as a tiled pattern painted with a BitmapShader on a Canvas when any repeat
 * mode is set. In the tiled path, the image is loaded through Coil's ImageLoader inside
 * produceState and turned into a bitmap sized by gravity before any drawing happens. In both
 * paths, DetermineNaturalImageSize asks the SDK's own image loader for the URL image's pixel size
 * and hands it to the view model's setRange. When the model is not visible, the early return skips
 * the drawing and the size lookup.
 */
package com.calreren.sdk.android.ui.compose

import android.graphics.BitmapShader
import android.graphics.Paint
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toAndroidTileMode
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.FixedScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntSize
import androidx.core.graphics.drawable.toBitmap
import coil.compose.AsyncImage
import coil.compose.LocalImageLoader
import coil.request.ImageRequest
import com.calreren.sdk.box.ImageSource
import com.calreren.sdk.box.JGOImageBox
import com.calreren.sdk.box.JGOImageGravity
import com.calreren.sdk.infra.JGOSDKDelegate2
import com.calreren.sdk.ui.ImageViewModel
import com.calreren.sdk.ui.compose.rememberViewState
import com.calreren.sdk.ui.compose.commonModifier
import com.calreren.sdk.ui.compose.toAlignment
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Only Url sources trigger a lookup, and no other source type ever calls the callback. Both the
 * load and the callback sit in runCatching, so a failed load or a throwing callback is swallowed
 * and the size is simply not reported.
 */
@Composable
fun DetermineNaturalImageSize(
    src: ImageSource?,
    onNaturalSizeDetermined: (width: Int, height: Int) -> Unit,
) {
    // Only the image's size is needed, so the SDK's asset source is asked for it with
    // isPreload = true
    if (src is ImageSource.Url) {
        // Keyed on the path, so a new path cancels any lookup still running and starts another,
        // while recompositions with the same path do not reload.
        LaunchedEffect(src.path) {
            val result = runCatching {
                JGOSDKDelegate2.getConfig().imageLoader.loadFile(src.path, true)
            }

            runCatching {
                result.onSuccess { onNaturalSizeDetermined(it.width, it.height) }
            }
        }
    }
}

@Composable
fun JGOImageLayer(viewModel: ImageViewModel) {
    // Every later read goes through the returned model's state values, so changes to visibility,
    // source, repeat, gravity or position recompose this layer.
    val model = rememberViewState(viewModel)
    val density = LocalDensity.current

    // Returning before any UI is emitted also skips the DetermineNaturalImageSize call at the end,
    // so hidden layers never report a size.
    if (!model.isVisible()) return

    val imageRepeat = model.imageRepeat.value
    val imageSource = model.imageSource.value

    // NONE shows a single copy through AsyncImage, and every other repeat value takes the shader
    // branch below.
    if (imageRepeat == JGOImageBox.ImageRepeat.NONE) {
        Box(modifier = model.commonModifier(), contentAlignment = Alignment.TopStart) {
            when {
                imageSource is ImageSource.Url -> {
                    AsyncImage(
                        model = imageSource.path,
                        contentDescription = "",
                        modifier = Modifier.fillMaxSize(),
                        alignment = model.imagePosition.value.toAlignment(),
                        contentScale =
                            when (model.imageGravity.value) {
                                JGOImageGravity.CONTAIN -> ContentScale.Fit
                                JGOImageGravity.COVER -> ContentScale.Crop
                                // NATURAL scales by screen density over the scale parsed from the
                                // filename. For example, a density of 3.0 with a parsed scale of 2
                                // gives FixedScale(1.5), so each image pixel covers 1.5 screen
                                // pixels.
                                JGOImageGravity.NATURAL ->
                                    FixedScale(
                                        (density.density.toDouble() /
                                                JGOImageBox.parseScaleFromFilename(imageSource.path))
                                            .toFloat())
                                JGOImageGravity.STRETCH -> ContentScale.FillBounds
                            },
                    )
                }
                imageSource is ImageSource.QRCode -> {
                    // QR code sources are not drawn here
                }
            }
        }
    } else {
        // Repeating is done by a BitmapShader whose tile mode repeats along the repeated axes
        BoxWithConstraints(modifier = model.commonModifier()) {
            // The loader and context are read here because the produceState block below is a
            // suspend lambda and cannot read composition locals itself.
            val imageLoader = LocalImageLoader.current
            val context = LocalContext.current
            val image: State<ImageBitmap?>? =
                when (imageSource) {
                    is ImageSource.Url -> {
                        // The value starts as null, so nothing is drawn until loading finishes. A
                        // change to the path, gravity, box constraints or density restarts the
                        // load and recomputes the bitmap.
                        produceState<ImageBitmap?>(
                            null,
                            imageSource.path,
                            model.imageGravity.value,
                            maxWidth,
                            maxHeight,
                            density
                        ) {
                            val request = ImageRequest.Builder(context).data(imageSource.path).build()
                            // If the request yields no drawable, value stays null and the Canvas
                            // below is not composed.
                            val drawable = imageLoader.execute(request).drawable
                            value =
                                drawable
                                    ?.let { drawable ->
                                        val bitmap =
                                            if (model.imageGravity.value == JGOImageGravity.CONTAIN) {
                                                val imageSize = IntSize(
                                                    drawable.intrinsicWidth,
                                                    drawable.intrinsicHeight
                                                )
                                                var aspectFitSize = imageSize
                                                with(IntSize(
                                                    width = with(density) { maxWidth.roundToPx() },
                                                    height = with(density) { maxHeight.roundToPx() }
                                                )) {
                                                    // Zero sizes would divide by zero, and an exact
                                                    // match needs no change, so in those cases the
                                                    // bitmap keeps the intrinsic size.
                                                    if (imageSize.width != 0 &&
                                                        imageSize.height != 0 &&
                                                        this.width != 0 &&
                                                        this.height != 0 &&
                                                        imageSize != this
                                                    ) {
                                                        @Suppress("FloatingPointLiteralPrecision")
                                                        val ratio =
                                                            max(
                                                                imageSize.width.toFloat() * 1f / this.width,
                                                                imageSize.height.toFloat() * 1.0f / this.height)

                                                        aspectFitSize =
                                                            IntSize(
                                                                width = (imageSize.width / ratio).toInt(),
                                                                height = (aspectFitSize.height / ratio).toInt())
                                                    }
                                                }

                                                drawable.toBitmap(width = aspectFitSize.width, height = aspectFitSize.height)
                                            } else {
                                                // Other gravities use the same
                                                // density-over-filename-scale factor as NATURAL
                                                // above. For example, an intrinsic width of 100 with
                                                // a factor of 1.5 becomes a 150 px wide bitmap.
                                                val scale =
                                                    density.density /
                                                            JGOImageBox.parseScaleFromFilename(imageSource.path)
                                                drawable.toBitmap(
                                                    width = (drawable.intrinsicWidth * scale).roundToInt(),
                                                    height = (drawable.intrinsicHeight * scale).roundToInt())
                                            }

                                        bitmap.asImageBitmap()
                                    }
                        }
                    }
                    is ImageSource.QRCode -> {
                        null
                    }
                    null -> null
                }

            val imageBitmap = image?.value
            if (imageBitmap != null) {
                // A repeated axis fills the box. A non-repeated axis is exactly one bitmap wide or
                // tall, converted from px to dp, and is placed by imagePosition.
                var modifier = Modifier.align(model.imagePosition.value.toAlignment())
                modifier = if (imageRepeat.repeatX) {
                    modifier.fillMaxWidth()
                } else {
                    modifier.width(with(density) { imageBitmap.width.toDp() })
                }

                modifier = if (imageRepeat.repeatY) {
                    modifier.fillMaxHeight()
                } else {
                    modifier.height(with(density) { imageBitmap.height.toDp() })
                }

                Canvas(
                    modifier = modifier
                ) {
                    val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG or Paint.FILTER_BITMAP_FLAG)
                    paint.isAntiAlias = true

                    // Tiling starts at the Canvas's top-left corner. On a non-repeated axis Decal
                    // is used, so nothing is painted past the single copy.
                    paint.shader =
                        BitmapShader(
                            imageBitmap.asAndroidBitmap(),
                            (if (imageRepeat.repeatX) TileMode.Repeated else TileMode.Decal).toAndroidTileMode(),
                            (if (imageRepeat.repeatY) TileMode.Repeated else TileMode.Decal).toAndroidTileMode())

                    // drawPaint fills the whole Canvas area with the shader, so the modifier's
                    // size sets how many tiles are visible.
                    drawContext.canvas.nativeCanvas.drawPaint(paint)
                    // Resetting after the draw drops the shader and its bitmap reference from the
                    // Paint.
                    paint.reset()
                }
            }
        }
    }

    // This runs for both branches and for any source. Passing setRange means the view model
    // receives the width and height whenever a URL lookup succeeds.
    DetermineNaturalImageSize(imageSource, viewModel::setRange)
}
