package com.calreren.sdk.ui.compose

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.pointerInput

import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.SwipeRefreshState
import com.calreren.sdk.ui.Scrollable

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun CalrerenScrollContainer(
    scrollModel: Scrollable,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    // A vertical drag of more than 10 pixels in either direction runs the swipe actions
    val swipeRefreshModifier =
        if (scrollModel.isSwipeEnabled) {
            Modifier.pointerInput(Unit) {
                // Local to the gesture block and reset on start and cancel, so each drag is
                // measured from zero.
                var dragDistance = 0f
                detectVerticalDragGestures(
                    onDragStart = { dragDistance = 0f },
                    onVerticalDrag = { _: PointerInputChange, dist: Float ->
                        dragDistance += dist
                    },
                    onDragCancel = { dragDistance = 0f },
                    onDragEnd = {
                        if (dragDistance > 10f) {
                            scrollModel.onSwipeStart()
                        } else if (dragDistance < -10f) {
                            scrollModel.onSwipeEnd()
                        }
                    }
                )
            }
        } else {
            Modifier
        }

    if (scrollModel.hasPullChild()) {
        // Manually manage the state, so it doesn't reinitialize when moving between the if/else
        // conditions
        val swipeRefreshState: SwipeRefreshState = remember { SwipeRefreshState(isRefreshing = false) }
        // Cleared on every recomposition, so the indicator shows only until the next recomposition
        // or the delayed reset.
        swipeRefreshState.isRefreshing = false

        // The scope is tied to this composition, so the delayed reset below is cancelled
        // when this composable leaves the composition.
        val scope = rememberCoroutineScope()

        SwipeRefresh(
            modifier = modifier.then(swipeRefreshModifier),
            swipeEnabled = scrollModel.isPullEnabled,
            state = swipeRefreshState,
            onRefresh = {
                swipeRefreshState.isRefreshing = true
                scrollModel.onPull()
                scope.launch {
                    // Keeps the indicator visible for 250 ms after scrollToTop before clearing it.
                    delay(250)
                    swipeRefreshState.isRefreshing = false
                }
            },
            content = content
        )
    } else {
        // Without a pull child there is no pull-to-refresh, but the drag handling still applies.
        Box(modifier = modifier.then(swipeRefreshModifier)) { content() }
    }
}
