/*
 * Renders a replicator view model either as a lazily scrolled column or row, or as a fixed box
 * that holds all of its layers. A view state remembered for the view model supplies the layout
 * direction, items, spacing, padding, tint and snap mode, and the branches read these as state
 * values. In the scrollable branches, state.listState is shared by the list, the scroll bar, the
 * fling behavior and the scroll monitor, so all four act on the same scroll position. The
 * extension function turns a snap mode into a fling behavior: the default fling for NONE, and
 * Snapper's snapping fling for the other modes.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.gestures.ScrollableDefaults
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

import com.calreren.sdk.box.JGOReplicatorBox
import com.calreren.sdk.box.JGOScrollSnap
import com.calreren.sdk.ui.JGOReplicatorViewModel

import dev.chrisbanes.snapper.ExperimentalSnapperApi
import dev.chrisbanes.snapper.SnapOffsets
import dev.chrisbanes.snapper.rememberSnapperFlingBehavior

@Composable
fun JGOReplicatorLayer(
    viewModel: JGOReplicatorViewModel
) {
    val density = LocalDensity.current
    // Density and this coroutine scope are captured by the factory lambda below, so the view state
    // is built with values from this composition.
    val coroutineScope = rememberCoroutineScope()
    val state = rememberViewState(viewModel) { ReplicatorViewState(it, density, coroutineScope) }
    // Returning early emits nothing, so neither the container nor any list is composed while the
    // state reports it is hidden.
    if (!state.isVisible()) return
    // The layout is read once so that both conditions below compare the same value.
    val value = state.layout.value
    // The modifier helper receives true exactly when the view model is not scrollable.
    CalrerenScrollContainer(
        scrollModel = viewModel,
        modifier = state.commonModifier(!viewModel.isScrollable())
    ) {
        when {
            // This branch needs both scrollability and the vertical layout; any other combination
            // falls through to the fixed box.
            viewModel.isScrollable() && value == JGOReplicatorBox.ReplicationLayout.REPLAYOUT_VERTICAL -> {
                val modifier = Modifier
                    .fillMaxSize()
                    .verticalScrollBar(state.listState, state.tintColor.value.toColor())
                LazyColumn(
                    modifier = modifier,
                    state = state.listState,
                    contentPadding = state.getLayoutParams()?.padding?.toPaddingValues() ?: PaddingValues(0.dp),
                    reverseLayout = false,
                    verticalArrangement = Arrangement.spacedBy(state.scrollOffset.value.dp, Alignment.Top),
                    flingBehavior = state.scrollSnap.value.rememberSnapFlingBehavior(state.listState),
                    content = {
                        val items = state.items.value
                        items(count = items.count()) {
                            // Each index from zero to count minus one renders that item's value.
                            JGOLayer(items[it].value)
                        }
                    },
                )
                // Track scrolling for as long as this list is shown
                LaunchedEffect(state) {
                    state.monitorScroll()
                }
            }

            // Mirrors the vertical branch, using a row with scrolling and spacing along the
            // horizontal axis.
            viewModel.isScrollable() && value == JGOReplicatorBox.ReplicationLayout.REPLAYOUT_HORIZONTAL -> {
                val modifier = Modifier
                    .fillMaxSize()
                    .horizontalScrollBar(state.listState, state.tintColor.value.toColor())
                LazyRow(
                    modifier = modifier,
                    state = state.listState,
                    contentPadding = state.getLayoutParams()?.padding?.toPaddingValues() ?: PaddingValues(0.dp),
                    reverseLayout = false,
                    horizontalArrangement = Arrangement.spacedBy(state.scrollOffset.value.dp, Alignment.Start),
                    flingBehavior = state.scrollSnap.value.rememberSnapFlingBehavior(state.listState),
                    content = {
                        val items = state.items.value
                        items(count = items.count()) {
                            JGOLayer(items[it].value)
                        }
                    }
                )
                // Keyed on state, this effect restarts only when the state object changes, and it
                // is cancelled when this branch leaves composition.
                LaunchedEffect(state) {
                    state.monitorScroll()
                }
            }

            // Not scrollable: the view model's own layers, then the replicated ones
            else -> Box(modifier = state.scrollingModifier) {
                // Width comes from paddingEnd and height from paddingBottom, both in dp, so the
                // layers are laid out within that area.
                Box(modifier = Modifier.size(state.paddingEnd.value.dp, state.paddingBottom.value.dp)) {
                    // A Box draws later children above earlier ones, so the replicated items below
                    // sit on top of these layers.
                    viewModel.itemViews.forEach {
                        JGOLayer(it)
                    }
                    state.items.value.forEach { item ->
                        JGOLayer(item.value)
                    }
                }
            }
        }
    }
}

@OptIn(ExperimentalSnapperApi::class)
@Composable
fun JGOScrollSnap.rememberSnapFlingBehavior(
    lazyListState: LazyListState
): FlingBehavior {
    // Each of the four snap modes maps to exactly one fling behavior.
    return when (this) {
        JGOScrollSnap.NONE -> ScrollableDefaults.flingBehavior()
        // START, CENTER and END choose which edge or midpoint of an item Snapper aligns with the
        // list after a fling.
        JGOScrollSnap.START -> rememberSnapperFlingBehavior(
            lazyListState,
            snapOffsetForItem = SnapOffsets.Start
        )
        JGOScrollSnap.CENTER -> rememberSnapperFlingBehavior(
            lazyListState,
            snapOffsetForItem = SnapOffsets.Center
        )
        JGOScrollSnap.END -> rememberSnapperFlingBehavior(
            lazyListState,
            snapOffsetForItem = SnapOffsets.End
        )
    }
}
