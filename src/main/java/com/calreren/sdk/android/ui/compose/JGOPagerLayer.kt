/*
 * Renders a pager view model's children as the pages of a horizontal or vertical pager, choosing
 * the layout from the state's transition value and drawing nothing while the state is not visible.
 * Every branch uses the same pager state and content padding, has one page per child, and draws
 * each page with JGOLayer. The fade branch slides every nearby page back onto the screen and fades
 * in the page that is arriving. A launched effect turns changes of the current page into a flow,
 * and PageSelectedCollector passes them to the view model.
 */
package com.calreren.sdk.android.ui.compose

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.LocalOverscrollConfiguration
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.VerticalPager
import com.calreren.sdk.box.JGOPagerBox.Transition
import com.calreren.sdk.ui.PagerViewModel
import com.calreren.sdk.ui.compose.JGOLayer
import com.calreren.sdk.ui.compose.commonModifier
import com.calreren.sdk.ui.compose.rememberViewState
import com.calreren.sdk.ui.compose.toPaddingValues
import kotlin.math.abs

/**
 * Shows the children of a pager box in a pager that moves between pages with the box's transition,
 * and reports the current page back to the view model.
 */
@OptIn(ExperimentalPagerApi::class, ExperimentalFoundationApi::class)
@Composable
fun JGOPagerLayer(viewModel: PagerViewModel) {
    val scope = rememberCoroutineScope()
    // The state is created once for the view model, using this composition's coroutine scope.
    val state = viewModel.rememberViewState { JGOPagerState(it, scope) }

    if (state.isVisible()) {
        when (state.transition.value) {
            Transition.FADE -> {
                // Providing null turns off the overscroll effect, so there is no stretch or glow
                // at the first or last page.
                CompositionLocalProvider(LocalOverscrollConfiguration provides null) {
                    HorizontalPager(
                        modifier = state.commonModifier(false),
                        state = state.pagerState,
                        contentPadding = state.getLayoutParams()?.padding?.toPaddingValues() ?: PaddingValues(0.dp),
                        count = viewModel.children.size
                    ) { page ->
                        BoxWithConstraints {
                            Box(
                                modifier = Modifier
                                    .graphicsLayer {
                                        // A positive value means the page lies before the current
                                        // scroll position. A negative value means it lies after
                                        // it. For example, currentPage 2, page 3 and
                                        // currentPageOffset 0.25 give -0.75.
                                        val pageOffset = (currentPage - page) + currentPageOffset

                                        // We animate the alpha, only when this page is on the left hand side
                                        // of the pager. Otherwise it should be always visible.
                                        if (pageOffset < 0) {
                                            // For -0.75 this gives an alpha of 0.25, so the
                                            // arriving page becomes more opaque as it scrolls in.
                                            alpha = 1f - abs(pageOffset).coerceIn(0f, 1f)
                                        }

                                        // The width comes from the BoxWithConstraints constraints,
                                        // so the translation is one full page at most.
                                        val pageWidthPx = constraints.maxWidth.toFloat()
                                        // We offset the target page so that it is on-screen,
                                        // and then page in linearly from the start.
                                        translationX = pageOffset.coerceIn(-1f, 1f) * pageWidthPx
                                    }
                            ) {
                                // The page index is used directly on children, so count must stay
                                // equal to children.size.
                                JGOLayer(viewModel.children[page])
                            }
                        }
                    }
                }
            }
            Transition.SLIDE_HORIZONTAL ->
                HorizontalPager(
                    modifier = state.commonModifier(false),
                    state = state.pagerState,
                    contentPadding = state.getLayoutParams()?.padding?.toPaddingValues() ?: PaddingValues(0.dp),
                    count = viewModel.children.size
                ) { page ->
                    JGOLayer(viewModel.children[page])
                }

            Transition.SLIDE_VERTICAL ->
                VerticalPager(
                    modifier = state.commonModifier(false),
                    state = state.pagerState,
                    contentPadding = state.getLayoutParams()?.padding?.toPaddingValues() ?: PaddingValues(0.dp),
                    count = viewModel.children.size
                ) { page ->
                    JGOLayer(viewModel.children[page])
                }
        }
    }

    // This restarts only when the view model changes. snapshotFlow emits the first page and then
    // each change, and it does not repeat a value that stays the same.
    LaunchedEffect(viewModel) {
        snapshotFlow {
            state.pagerState.currentPage
        }.collect(PageSelectedCollector(viewModel))
    }
}
