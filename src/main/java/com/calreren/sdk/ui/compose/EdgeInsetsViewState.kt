package com.calreren.sdk.ui.compose

import androidx.compose.runtime.mutableStateOf
import com.calreren.sdk.ui.LayoutView
import com.calreren.sdk.ui.LifecycleAware

/**
 * View state structure that adds position and size to BaseViewState
 * Constructor args:
 *  - Object reference to view model (generic)
 * Implements LayoutView
 */
open class EdgeInsetsViewState<T: LifecycleAware>(
    viewModel: T
) : BaseViewState<T>(viewModel), LayoutView {
    /**
     * All four start at zero and are written only by setPosition and setSize. Those overrides are
     * final, so subclasses cannot change which fields they fill.
     */
    val paddingStart = mutableStateOf<Float>(0f)
    val paddingTop = mutableStateOf<Float>(0f)
    val paddingEnd = mutableStateOf<Float>(0f)
    val paddingBottom = mutableStateOf<Float>(0f)

    final override fun setSize(x: Float, y: Float) {
        paddingEnd.value = x
        paddingBottom.value = y
    }

    final override fun setPosition(x: Float, y: Float) {
        paddingStart.value = x
        paddingTop.value = y
    }
}
