/*
 * Turns the SDK's box model into Compose modifiers, shapes, colors and text styles. commonModifier
 * is the hub. It reads the view state's layout params, rotation, elevation, border, opacity,
 * background and click flag, and stacks the matching modifiers in a fixed order. Its borders
 * helper draws trapezoid sides clipped to the corner outline. The other extension functions
 * convert SDK enums and values into Compose types case by case. findBestFontMatch picks a font
 * descriptor and family by searching the font loader's caches before falling back to a generic
 * category family.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.addOutline
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

import com.calreren.sdk.assets.JGOAndroidFontLoader
import com.calreren.sdk.assets.JGOFontCategory
import com.calreren.sdk.assets.JGOFontDescriptor
import com.calreren.sdk.box.JGOImageBox
import com.calreren.sdk.box.JGOTextBox
import com.calreren.sdk.box.params.JGOFontParams
import com.calreren.sdk.box.params.Corners
import com.calreren.sdk.ui.BorderParams
import com.calreren.sdk.ui.Edges
import com.calreren.sdk.ui.LayoutParams
import com.calreren.sdk.ui.LayoutSize
import com.calreren.sdk.util.CommonTimes
import com.calreren.sdk.util.HexColor

import kotlin.math.roundToInt

/**
 * Compose applies modifiers outside-in, so the order here matters: sizing and position come first,
 * then shadow, border, opacity and background, then click handling, and finally the inner padding
 * around the content. With applyPadding false, the layout padding and its blue debug strips are
 * skipped.
 */
@Composable
fun BaseViewState<*>.commonModifier(
    applyPadding: Boolean = true,
): Modifier {
    // The shape is computed once and shared by the shadow and the clip, so both follow the same
    // corners.
    val shape = borders.value.toRoundedCornerShape()
    val layoutParams = getLayoutParams()
    // With unbounded set, wrapContentSize lets an absolute box take its declared size even beyond
    // the parent's constraints, anchored at the top-left.
    var result = when (layoutParams) {
        is LayoutParams.AbsoluteLayout -> Modifier
            .wrapContentSize(Alignment.TopStart, unbounded = true)
            .then(
                if (layoutParams.x >= 0f && layoutParams.y >= 0f) {
                    // Compose padding rejects negative values, so only non-negative coordinates go
                    // through padding; x = 10, y = 20 becomes a 10dp left and 20dp top inset.
                    Modifier.absolutePadding(
                        left = layoutParams.x.dp,
                        top = layoutParams.y.dp,
                        right = 0.dp,
                        bottom = 0.dp
                    )
                } else {
                    // A single negative coordinate, as in x = -5, y = 20, switches both axes to an
                    // offset, which moves the box without changing its measured size.
                    Modifier.absoluteOffset(x = layoutParams.x.dp, y = layoutParams.y.dp)
                }
            )
            .size(
                width = layoutParams.width.dp,
                height = layoutParams.height.dp
            )
        is LayoutParams.RelativeLayout -> Modifier
            .absolutePadding(
                left = layoutParams.margin.left.dp,
                top = layoutParams.margin.top.dp,
                right = layoutParams.margin.right.dp,
                bottom = layoutParams.margin.bottom.dp
            )
            .let { modifier ->
                when(val width = layoutParams.width) {
                    // The margin padding is applied first, so Full fills only the width left after
                    // the margin.
                    LayoutSize.Full -> modifier.fillMaxWidth()
                    is LayoutSize.Fixed -> modifier.width(width.value.dp)
                    LayoutSize.Auto -> modifier.wrapContentWidth()
                }
            }
            .let { modifier ->
                when(val height = layoutParams.height) {
                    LayoutSize.Full -> modifier.fillMaxHeight()
                    is LayoutSize.Fixed -> modifier.height(height.value.dp)
                    LayoutSize.Auto -> modifier.wrapContentHeight()
                }
            }
        // Without layout params the box gets a zero offset and no size constraint of its own.
        null -> Modifier.absoluteOffset(x = 0.dp, y = 0.dp)
    }

    // The graphics layer is added only when a rotation is set, so unrotated boxes get no extra
    // layer.
    if (rotation.value != null) {
        val density = LocalDensity.current
        result = result.graphicsLayer {
            // The ?: 0.0 only satisfies the nullable type, since the null case was excluded above.
            this.rotationZ = (rotation.value ?: 0.0).toFloat()
            // Camera distance scales with screen density so the perspective looks alike across
            // screens.
            this.cameraDistance = 8 * density.density
        }
    }

    // With clip = false the shadow leaves the content unclipped; clipping to the shape happens in
    // the no-border branch below.
    result = result
        .shadow(
            elevation = elevation.value.dp,
            shape = shape,
            clip = false
        )

    val borderParams = border.value
    // A border is drawn only when at least one side width is positive; zero or absent borders just
    // clip to the corner shape.
    val borderModifier = if (borderParams != null && (borderParams.left > 0f || borderParams.top > 0f || borderParams.right > 0f || borderParams.bottom > 0f)) {
        Modifier.borders(
            border = borderParams,
            isAbsolute = getLayoutParams() is LayoutParams.AbsoluteLayout,
            roundedCorners = borders.value,
            opacity = opacity.value
        )
    } else {
        Modifier.clip(shape = shape)
    }
    // The border draw step sits before alpha, outside its layer, which is why opacity is folded
    // into the border color instead. Background comes after the border padding, so on relative
    // boxes it fills only the area inside the border.
    result = result
        .then(borderModifier)
        .alpha(opacity.value.toFloat())
        .background(backgroundColor.value.toColor())

    if (isClickable.value) {
        // The ripple is bounded to the box and tinted with tintColor.
        val ripple = ripple(bounded = true, color = tintColor.value.toColor())
        // remember keeps one interaction source across recompositions, so a press in progress is
        // not lost.
        result = result.clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = ripple,
            onClickLabel = accessibilityTraits.value?.label,
            onClick = {
                fireOnClick()
            }
        )
    }

    if (applyPadding) {
        getLayoutParams()?.let { layoutParams ->
            // Debugging tool to show layout outline.
            // This MUST go before the padding modifier!
            if (useBuiltInGeometry.value) {
                // Drawing before padding means size covers the whole box, padding bands included,
                // so each translucent strip marks one padding edge. After padding, the strips
                // would land inside the content.
                result = result.drawBehind(
                    remember<DrawScope.() -> Unit>(layoutParams) {
                        {
                            // Padding values are in dp and are converted with the draw scope's
                            // density; 8dp at density 2 draws a 16px strip.
                            val paddings = layoutParams.padding
                            val start = paddings.left.dp.toPx()
                            val end = paddings.right.dp.toPx()
                            val top = paddings.top.dp.toPx()
                            val bottom = paddings.bottom.dp.toPx()
                            // The strips overlap at the corners, so corner areas are painted twice
                            // and look darker.
                            drawRect(
                                color = Color.Blue,
                                topLeft = Offset(0f, 0f),
                                size = Size(start, size.height),
                                alpha = 0.3f,
                            )
                            drawRect(
                                color = Color.Blue,
                                topLeft = Offset(size.width - end, 0f),
                                size = Size(end, size.height),
                                alpha = 0.3f,
                            )
                            drawRect(
                                color = Color.Blue,
                                topLeft = Offset(0f, 0f),
                                size = Size(size.width, top),
                                alpha = 0.3f,
                            )
                            drawRect(
                                color = Color.Blue,
                                topLeft = Offset(0f, size.height - bottom),
                                size = Size(size.width, bottom),
                                alpha = 0.3f,
                            )
                        }
                    }
                )
            }
            // This is the last layout step, so only the content is inset, not the shadow, border
            // or background.
            result = result.padding(layoutParams.padding.toPaddingValues())
        }
    }

    // The red diagonals mark the content box; when padding was applied above, they span only the
    // padded inner area.
    if (useBuiltInGeometry.value) {
        result = result.drawBehind {
            drawLine(color = Color.Red, strokeWidth = 4f, start = Offset(0f, 0f), end = Offset(size.width, size.height))
            drawLine(color = Color.Red, strokeWidth = 4f, start = Offset(size.width, 0f), end = Offset(0f, size.height))
        }
    }
    return result
}

/**
 * Draws the four border sides as filled trapezoids and, for relative boxes, insets the content by
 * the border widths.
 */
@Composable
private inline fun Modifier.borders(
    border: BorderParams,
    isAbsolute: Boolean,
    roundedCorners: Corners,
    opacity: Double,
): Modifier {
    // The draw lambda is keyed on every input, so it is rebuilt only when the border, layout kind,
    // corners or opacity change.
    val onDraw = remember<DrawScope.() -> Unit>(border, isAbsolute, roundedCorners, opacity) {
        {
            // Takes the first side color that is set, in top, left, right, bottom order, then
            // CommonTimes.first; all four sides share that one color.
            val color = (border.topColor ?: border.leftColor ?: border.rightColor ?: border.bottomColor ?: CommonTimes.first).colorWithAlpha(opacity)
            // Absolute boxes keep square border corners
            val cornerShape = if (isAbsolute) RectangleShape else roundedCorners.toRoundedCornerShape()
            // The outline is built from the current draw size and layout direction, so rounded
            // corners follow the box as it resizes.
            val outline = cornerShape.createOutline(size, layoutDirection, this)
            // Clipping to this path trims the trapezoids' outer corners to the rounded shape.
            val clip = Path().apply { addOutline(outline) }
            val width = size.width
            val height = size.height
            // Border widths are in dp and are converted to pixels to match the draw scope's pixel
            // size.
            val left = border.left.dp.toPx()
            val top = border.top.dp.toPx()
            val right = border.right.dp.toPx()
            val bottom = border.bottom.dp.toPx()

            // One trapezoid per side, between the outer edge and the inset inner edge
            val path = Path()
            // Top side: for a 100×50px box with 2px on every side, the points are (0,0), (100,0),
            // (98,2) and (2,2).
            path.moveTo(Offset(0f, 0f))
            path.lineTo(Offset(width, 0f))
            path.lineTo(Offset(width - right, top))
            path.lineTo(Offset(left, top))
            path.close()
            // Right side, from the outer right edge in to width - right.
            path.moveTo(Offset(width, 0f))
            path.lineTo(Offset(width, height))
            path.lineTo(Offset(width - right, height - bottom))
            path.lineTo(Offset(width - right, top))
            path.close()
            // Bottom side, from the outer bottom edge up to height - bottom.
            path.moveTo(Offset(width, height))
            path.lineTo(Offset(0f, height))
            path.lineTo(Offset(left, height - bottom))
            path.lineTo(Offset(width - right, height - bottom))
            path.close()
            // Left side. Neighboring trapezoids meet on diagonals from each outer corner to its
            // inner corner, so sides of different widths join at a slanted seam.
            path.moveTo(Offset(0f, height))
            path.lineTo(Offset(0f, 0f))
            path.lineTo(Offset(left, top))
            path.lineTo(Offset(left, height - bottom))
            path.close()

            clipPath(clip) {
                drawPath(path, color)
            }
        }
    }

    var modifier = this.drawBehind(onDraw)
    // Relative boxes are inset by the border widths, so content and background sit inside the
    // border. Absolute boxes are not inset, so their content overlaps the border area.
    if (!isAbsolute) {
        modifier = modifier.absolutePadding(
            left = border.left.dp,
            top = border.top.dp,
            right = border.right.dp,
            bottom = border.bottom.dp
        )
    }
    return modifier
}

/**
 * These Offset overloads let the border path be written as lists of points.
 */
fun Path.moveTo(point: Offset) = moveTo(point.x, point.y)
fun Path.lineTo(point: Offset) = lineTo(point.x, point.y)

/**
 * Start and End alignments follow the layout direction, so left and right positions swap in
 * right-to-left layouts.
 */
fun JGOImageBox.ImagePosition.toAlignment() = when(this) {
    JGOImageBox.ImagePosition.TOP_LEFT -> Alignment.TopStart
    JGOImageBox.ImagePosition.TOP -> Alignment.TopCenter
    JGOImageBox.ImagePosition.TOP_RIGHT -> Alignment.TopEnd
    JGOImageBox.ImagePosition.LEFT -> Alignment.CenterStart
    JGOImageBox.ImagePosition.CENTER -> Alignment.Center
    JGOImageBox.ImagePosition.RIGHT -> Alignment.CenterEnd
    JGOImageBox.ImagePosition.BOTTOM_LEFT -> Alignment.BottomStart
    JGOImageBox.ImagePosition.BOTTOM -> Alignment.BottomCenter
    JGOImageBox.ImagePosition.BOTTOM_RIGHT -> Alignment.BottomEnd
}

/**
 * Scales the color's own alpha by opacity, and the /255 and *255 cancel out: alpha 200 at opacity
 * 0.5 gives 100. coerceIn keeps opacity above 1 or below 0 within 0..255.
 */
fun HexColor.colorWithAlpha(alpha: Double) = Color(
    red = red(),
    green = green(),
    blue = blue(),
    alpha = (this.alpha() / 255.0 * alpha * 255.0).roundToInt().coerceIn(0, 255)
)

/**
 * Text alignment becomes a vertically centered box alignment; only the horizontal position varies.
 */
fun JGOTextBox.TextAlign.toAlignment() = when (this) {
    JGOTextBox.TextAlign.LEFT -> Alignment.CenterStart
    JGOTextBox.TextAlign.RIGHT -> Alignment.CenterEnd
    JGOTextBox.TextAlign.CENTER -> Alignment.Center
}

/**
 * Delegates to the fontWeight property below.
 */
fun JGOFontParams.FontWeight.toFontWeight() = fontWeight

val JGOFontParams.FontWeight.fontWeight get() = when(this) {
    JGOFontParams.FontWeight.THIN -> FontWeight.Thin
    JGOFontParams.FontWeight.EXTRA_LIGHT -> FontWeight.ExtraLight
    JGOFontParams.FontWeight.LIGHT -> FontWeight.Light
    JGOFontParams.FontWeight.NORMAL -> FontWeight.Normal
    JGOFontParams.FontWeight.MEDIUM -> FontWeight.Medium
    JGOFontParams.FontWeight.SEMI_BOLD -> FontWeight.SemiBold
    JGOFontParams.FontWeight.BOLD -> FontWeight.Bold
    JGOFontParams.FontWeight.EXTRA_BOLD -> FontWeight.ExtraBold
    JGOFontParams.FontWeight.BLACK -> FontWeight.Black
}

/**
 * Absolute padding keeps left and right fixed whatever the layout direction.
 */
fun Edges.toPaddingValues() = PaddingValues.Absolute(
    left = left.dp,
    top = top.dp,
    right = right.dp,
    bottom = bottom.dp
)

/**
 * Spacing values are hundredths of an em. A letterSpacing of 50 gives 0.5em, and a lineHeight of
 * 150 gives a line height of 1.5em.
 */
fun JGOTextBox.TextParams.toTextStyle(): TextStyle {
    // Starts from the font-derived style so size, weight, style, family and feature settings carry
    // over, then overlays color, spacing, decoration, alignment and line height.
    val base = font.toTextStyle()
    return base.copy(
        color = color.toColor(),
        letterSpacing = (letterSpacing / 100.0).em,
        textDecoration = when (decoration) {
            JGOTextBox.TextDecoration.NONE -> TextDecoration.None
            JGOTextBox.TextDecoration.UNDERLINE -> TextDecoration.Underline
            JGOTextBox.TextDecoration.OVERLINE -> TextDecoration.None // Compose doesnt support this
            JGOTextBox.TextDecoration.LINE_THROUGH -> TextDecoration.LineThrough
        },
        textAlign = when (align) {
            JGOTextBox.TextAlign.LEFT -> TextAlign.Left
            JGOTextBox.TextAlign.RIGHT -> TextAlign.Right
            JGOTextBox.TextAlign.CENTER -> TextAlign.Center
        },
        lineHeight = (lineHeight / 100.0).em
    )
}

fun JGOFontParams.toTextStyle(): TextStyle {
    val loader = JGOAndroidFontLoader.getInstance()
    // Weight and italic below come from the matched descriptor, which can differ from these params
    // when a fallback was chosen.
    val (match, family) = findBestFontMatch(loader, this)

    return TextStyle(
        fontSize = size.sp,
        fontWeight = match.weight.fontWeight,
        fontStyle = when(match.italic) {
            false -> FontStyle.Normal
            true -> FontStyle.Italic
        },
        fontFamily = family,
        fontFeatureSettings = when (variant) {
            JGOFontParams.FontVariant.NONE -> null
            // "smcp" is the OpenType small-caps feature tag, so small caps appear only if the
            // chosen font includes that feature.
            JGOFontParams.FontVariant.SMALLCAPS -> "smcp"
        },
    )
}

/**
 * Resolves params to a descriptor and a Compose family in three passes over the descriptors from
 * toFontAssets, returning at the first hit. With a null loader the first two passes find nothing
 * and the category fallback decides.
 */
fun findBestFontMatch(
    loader: JGOAndroidFontLoader?,
    params: JGOFontParams,
): Pair<JGOFontDescriptor, FontFamily?> {
    val fallbackIds = params.toFontAssets()

    // 1. Try to find a cached family that matches any of the fallbackIds
    for (f in fallbackIds) {
        // Cached asset families are looked up by family name only, so the first descriptor naming
        // a cached family wins whatever its weight or style.
        loader?.getAssetFamilies()?.get(f.family)?.let { return f to it }
    }

    // 2. Try to find a cached font or a loaded typeface that matches any of the fallbackIds
    for (f in fallbackIds) {
        // For each descriptor, a URL-loaded font is preferred over a resolved typeface.
        loader?.urlFonts?.get(f)?.let { font ->
            return f to FontFamily(font)
        }
        // Resolved typefaces are stored as Optionals; an empty one is skipped and the search moves
        // on.
        loader?.resolvedTypefaces?.get(f)?.let { opt ->
            opt.orElse(null)?.let { typeface ->
                return f to FontFamily(typeface)
            }
        }
    }

    // 3. If none was found, use the first fallbackId with a known category,
    // or construct a new JGOFontDescriptor from the params
    val best = fallbackIds.firstOrNull {
        JGOFontCategory.fromFamily(it.family) != JGOFontCategory.UNKNOWN
    } ?: JGOFontDescriptor(
        params.family.firstOrNull() ?: "",
        params.weight,
        params.style == JGOFontParams.FontStyle.ITALIC,
    )
    // The family comes from the chosen descriptor's category, not from a loaded font file.
    val family = with(JGOAndroidFontLoader) { JGOFontCategory.fromFamily(best.family).toComposeFamily() }

    return best to family
}

/**
 * Left corners map to start and right corners to end, so in right-to-left layouts the corner radii
 * are mirrored.
 */
inline fun Corners.toRoundedCornerShape() = RoundedCornerShape(
    topStart = topLeft.dp,
    topEnd = topRight.dp,
    bottomStart = bottomLeft.dp,
    bottomEnd = bottomRight.dp,
)

/**
 * Copies the channels without applying opacity; colorWithAlpha is the variant that scales alpha.
 */
fun HexColor.toColor() = Color(
    red = red(),
    green = green(),
    blue = blue(),
    alpha = alpha()
)
