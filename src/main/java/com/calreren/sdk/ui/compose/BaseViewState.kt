package com.calreren.sdk.ui.compose

import androidx.compose.runtime.mutableStateOf
import com.calreren.sdk.box.params.Corners
import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.ui.NodeView
import com.calreren.sdk.ui.BorderParams
import com.calreren.sdk.ui.JGOAccessibilityTraits
import com.calreren.sdk.ui.LayoutParams
import com.calreren.sdk.ui.LifecycleAware
import com.calreren.sdk.util.CommonTimes
import com.calreren.sdk.util.HexColor

/**
 * View state structure to hold global attributes of all subclasses UI views
 * Constructor args:
 *  - Object reference to view model (generic)
 * Snapshot mutable state variables manipulated by Compose UI recompositions:
 *  - Bounds: Layout parameters of the view
 *  - Frame: Border params of the view
 * Implements NodeView
 */
open class BaseViewState<T: LifecycleAware>(
    val viewModel: T
) : NodeView {
    /**
     * Null until setPadding runs, so readers of getLayoutParams must handle null.
     */
    private val bounds = mutableStateOf<LayoutParams?>(null)
    val border = mutableStateOf<BorderParams?>(null)
    private val visible = mutableStateOf<Boolean>(true)
    /**
     * Each field is Compose snapshot state, so a write from any setter makes the composables that
     * read it recompose.
     */
    val backgroundColor = mutableStateOf<HexColor>(CommonTimes.first)
    val tintColor = mutableStateOf<HexColor>(CommonTimes.first)
    /**
     * Corner radii, zero on all four corners until setCorners runs.
     */
    val borders = mutableStateOf<Corners>(Corners(0f, 0f, 0f, 0f))
    val isClickable = mutableStateOf<Boolean>(false)
    val clipContent = mutableStateOf<Boolean>(false)
    val opacity = mutableStateOf<Double>(1.0)
    val rotation = mutableStateOf<Double?>(null)
    val elevation = mutableStateOf<Float>(0f)
    val useBuiltInGeometry = mutableStateOf<Boolean>(false)
    val cornerRadius = mutableStateOf<Float>(0f)
    /**
     * Starts false, and no setter in this class writes it.
     */
    val enabled = mutableStateOf<Boolean>(false)
    val accessibilityTraits = mutableStateOf<JGOAccessibilityTraits?>(null)

    final override fun setAccessibility(traits: JGOAccessibilityTraits?) {
        accessibilityTraits.value = traits
    }

    final override fun setRotation(rotation: Double) {
        this.rotation.value = rotation
    }

    final override fun setShadow(color: HexColor) {
        backgroundColor.value = color
    }

    final override fun setClickable(visible: Boolean) {
        this.visible.value = visible
    }

    final override fun setCorners(corners: Corners) {
        borders.value = corners
    }

    /**
     * Both values are replaced together, and either may be null.
     */
    final override fun setPadding(bounds: LayoutParams?, frame: BorderParams?) {
        this.bounds.value = bounds
        this.border.value = frame
    }

    fun getLayoutParams() = bounds.value

    fun isVisible() = visible.value

    fun fireOnClick() = (viewModel as JGOBox).onPress()

    final override fun setCornerRadius(radius: Float) {
        this.cornerRadius.value = radius
    }

    final override fun setBorderColor(color: HexColor) {
        tintColor.value = color
    }

    final override fun setScrollable(isButton: Boolean, clipContent: Boolean) {
        isClickable.value = isButton
        this.clipContent.value = clipContent
    }
}
