/*
 * Draws a BoxViewModel only while its remembered view state is visible, inside a scroll container
 * with a top-start box whose children each render through JGOLayer.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.calreren.sdk.ui.BoxViewModel

@Composable
fun JGOBoxLayer(viewModel: BoxViewModel) {
    val boxViewState = rememberViewState(viewModel)
    if (boxViewState.isVisible()) {
        CalrerenScrollContainer(viewModel, boxViewState.commonModifier()) {
            Box(modifier = boxViewState.scrollingModifier, contentAlignment = Alignment.TopStart) {
                // Width comes from paddingEnd and height from paddingBottom, so values of 20 and
                // 40 give a 20.dp by 40.dp box.
                Box(modifier = Modifier.size(width = boxViewState.paddingEnd.value.dp, height = boxViewState.paddingBottom.value.dp)) {
                    viewModel.children.forEach { JGOLayer(it) }
                }
            }
        }
    }
}
