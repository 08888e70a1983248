/*
 * Draws fading scroll-bar thumbs over Compose scroll containers. The compute functions turn a
 * ScrollState, LazyListState or PagerState into a thumb offset and length in pixels along the
 * viewport. The public verticalScrollBar and horizontalScrollBar overloads skip content with
 * nothing to scroll and pass the matching function to drawScrollBar, which paints the thumb above
 * the content with an animated alpha. scrollingModifier combines these with verticalScroll and
 * horizontalScroll for a Scrollable view model, driving the scroll offset from its padding state.
 */
package com.calreren.sdk.ui.compose

import android.view.ViewConfiguration
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.google.accompanist.pager.PagerState
import com.calreren.sdk.ui.Scrollable
import kotlinx.coroutines.delay

/**
 * Thumb thickness in dp; it sets both the inset from the trailing edge and the stroke width.
 */
val ScrollBarThickness = 4f

/**
 * Content size is viewport plus maxValue; e.g. viewport 500 and maxValue 1500 give content 2000,
 * thumb 500/2000*500 = 125 and, at value 750, offset 187.5.
 */
fun computeScrollPosition(state: ScrollState, viewport: Float): Pair<Float, Float> {
    val contentHeight = viewport + state.maxValue
    val view = viewport / contentHeight * viewport
    val offset = state.value / contentHeight * viewport
    return offset to view
}

fun computeLazyListPosition(
    state: LazyListState,
    viewport: Float,
): Pair<Float, Float>? {
    val visibleItems = state.layoutInfo.visibleItemsInfo
    val firstItem = visibleItems.firstOrNull() ?: return null

    // Total size is unknown for lazy lists, so it is estimated as average visible item size times
    // item count; visible sizes 100, 120 and 80 with 50 items give 100 and 5000.
    val averageItemSize = visibleItems
        .sumOf { it.size }
        .toFloat() / visibleItems.size

    val contentHeight = averageItemSize * state.layoutInfo.totalItemsCount
    // Returns null when the estimated content fits, so no thumb is drawn.
    if (viewport >= contentHeight) {
        return null
    }

    // firstItem.offset is negative when the first item is partly scrolled off, so subtracting it
    // moves the thumb forward; index 10 at offset -20 with viewport 600 gives (1000+20)/5000*600 =
    // 122.4, with thumb length 72.
    val offset = ((firstItem.index * averageItemSize) - firstItem.offset) / contentHeight * viewport
    val view = viewport / contentHeight * viewport

    return offset to view
}

fun computePagerPosition(state: PagerState, viewport: Float): Pair<Float, Float> {
    // Each page gets an equal slice of the viewport and the fractional page offset slides the
    // thumb between slices; 3 pages over 600 at page 1, offset 0.5, give slice 200 and offset 300.
    val pageSize = viewport / state.pageCount
    val offset = (state.currentPage + state.currentPageOffset) * pageSize
    return offset to pageSize
}

@Composable
private fun Modifier.drawScrollBar(
    isScrolling: Boolean,
    color: Color,
    isVertical: Boolean,
    drawData: DrawScope.() -> Pair<Float, Float>?,
): Modifier {
    // Starting true shows the thumb at half alpha at once when first composed; once the effect
    // below clears it, the thumb fades out after the system scroll-bar delay and fade duration
    // unless scrolling, and a scroll fades it back in over 150 ms.
    val visibleState = remember {
        mutableStateOf(true)
    }
    val alpha = animateFloatAsState(
        targetValue = if (isScrolling || visibleState.value) 0.5f else 0f,
        animationSpec = when {
            visibleState.value -> tween(durationMillis = 0)
            isScrolling -> tween(durationMillis = 150)
            else -> tween(
                durationMillis = ViewConfiguration.getScrollBarFadeDuration(),
                delayMillis = ViewConfiguration.getScrollDefaultDelay(),
            )
        },
    )
    LaunchedEffect(Unit) {
        // delay for 1 frame, then snap the visible state to false
        delay(16)
        visibleState.value = false
    }
    // The thumb position is read while drawing, so scroll changes redraw it without recomposition;
    // drawing after drawContent keeps it above the content.
    return drawWithContent {
        drawContent()

        drawData()?.let { (offset, view) ->
            val start = if (isVertical) {
                Offset(
                    x = size.width - ScrollBarThickness.dp.toPx(),
                    y = offset,
                )
            } else {
                Offset(
                    x = offset,
                    y = size.height - ScrollBarThickness.dp.toPx(),
                )
            }
            // The stroke is centred on the line, which sits one thickness in from the trailing
            // edge, so the thumb leaves half a thickness of gap to the edge.
            drawLine(
                color = color.copy(alpha = alpha.value),
                start = start,
                end = if (isVertical) {
                    start.copy(y = start.y + view)
                } else {
                    start.copy(x = start.x + view)
                },
                strokeWidth = ScrollBarThickness.dp.toPx(),
            )
        }
    }
}

@Composable
fun Modifier.verticalScrollBar(
    state: ScrollState,
    color: Color,
): Modifier {
    // Nothing to scroll, so the modifier is returned unchanged and no thumb state is created.
    if (state.maxValue <= 0) {
        return this
    }

    // Read during composition, so starting or stopping a scroll recomposes and retargets the alpha
    // animation.
    val isScrolling = state.isScrollInProgress

    return drawScrollBar(
        isScrolling = isScrolling,
        color = color,
        isVertical = true,
        drawData = {
            computeScrollPosition(
                state = state,
                viewport = size.height,
            )
        },
    )
}

@Composable
fun Modifier.verticalScrollBar(
    state: LazyListState,
    color: Color,
): Modifier {
    // Only an empty layout is skipped here; content that fits still reaches
    // computeLazyListPosition, which then draws nothing.
    if (state.layoutInfo.visibleItemsInfo.firstOrNull() == null) {
        return this
    }

    val isScrolling = state.isScrollInProgress

    return drawScrollBar(
        isScrolling = isScrolling,
        color = color,
        isVertical = true,
        drawData = {
            with(state.layoutInfo) {
                computeLazyListPosition(
                    state = state,
                    viewport = viewportSize.height.toFloat(),
                )
            }
        },
    )
}

@Composable
fun Modifier.verticalScrollBar(
    state: PagerState,
    color: Color,
): Modifier {
    // A single page needs no thumb; this also keeps computePagerPosition from dividing by a page
    // count of zero.
    if (state.pageCount <= 1) {
        return this
    }

    val isScrolling = state.isScrollInProgress

    return drawScrollBar(
        isScrolling = isScrolling,
        color = color,
        isVertical = true,
        drawData = {
            computePagerPosition(
                state = state,
                viewport = size.height,
            )
        },
    )
}

@Composable
fun Modifier.horizontalScrollBar(
    state: ScrollState,
    color: Color,
): Modifier {
    if (state.maxValue <= 0) {
        return this
    }

    val isScrolling = state.isScrollInProgress

    return drawScrollBar(
        isScrolling = isScrolling,
        color = color,
        isVertical = false,
        drawData = {
            computeScrollPosition(
                state = state,
                viewport = size.width,
            )
        },
    )
}

@Composable
fun Modifier.horizontalScrollBar(
    state: LazyListState,
    color: Color,
): Modifier {
    if (state.layoutInfo.visibleItemsInfo.firstOrNull() == null) {
        return this
    }

    val isScrolling = state.isScrollInProgress

    return drawScrollBar(
        isScrolling = isScrolling,
        color = color,
        isVertical = false,
        drawData = {
            with(state.layoutInfo) {
                computeLazyListPosition(
                    state = state,
                    viewport = viewportSize.width.toFloat(),
                )
            }
        },
    )
}

@Composable
fun Modifier.horizontalScrollBar(
    state: PagerState,
    color: Color,
): Modifier {
    if (state.pageCount <= 1) {
        return this
    }

    val isScrolling = state.isScrollInProgress

    return drawScrollBar(
        isScrolling = isScrolling,
        color = color,
        isVertical = false,
        drawData = {
            computePagerPosition(
                state = state,
                viewport = size.width,
            )
        },
    )
}

/**
 * Requires viewModel to implement Scrollable, since the as cast throws otherwise. Each included
 * direction adds its own bar and scroll modifier, with the bar placed before the scroll so it
 * draws in the fixed viewport rather than in the scrolled content.
 */
val EdgeInsetsViewState<*>.scrollingModifier: Modifier
@Composable
get() = Modifier
    .fillMaxSize()
    .then(
        when {
            (viewModel as Scrollable).scrollDirection.includesVertical -> {
                val density = LocalDensity.current
                // The initial offset is paddingTop converted from dp to whole pixels, and the
                // effect below scrolls again whenever paddingTop changes, so this padding state
                // drives the vertical scroll position.
                val verticalState = remember {
                    ScrollState(with(density) { paddingTop.value.dp.roundToPx() })
                }

                LaunchedEffect(verticalState) {
                    snapshotFlow { paddingTop.value }
                        .collect { verticalState.scrollTo(with(density) { it.dp.roundToPx() }) }
                }

                Modifier
                    .verticalScrollBar(
                        state = verticalState,
                        color = tintColor.value.toColor(),
                    )
                    .verticalScroll(verticalState)
            } else -> Modifier
        }
    )
    .then(
        when {
            (viewModel as Scrollable).scrollDirection.includesHorizontal -> {
                val density = LocalDensity.current
                // As in the vertical case, with paddingStart driving the horizontal scroll
                // position.
                val horizontalState = remember {
                    ScrollState(with(density) { paddingStart.value.dp.roundToPx() })
                }

                LaunchedEffect(horizontalState) {
                    snapshotFlow { paddingStart.value }
                        .collect { horizontalState.scrollTo(with(density) { it.dp.roundToPx() }) }
                }

                Modifier
                    .horizontalScrollBar(
                        state = horizontalState,
                        color = tintColor.value.toColor(),
                    )
                    .horizontalScroll(horizontalState)
            }
            else -> Modifier
        },
    )
