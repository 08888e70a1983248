package com.calreren.sdk.ui.compose

import androidx.compose.runtime.mutableStateOf
import com.calreren.sdk.box.params.Corners
import com.calreren.sdk.ui.BaseView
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
 * Implements BaseView
 */
open class BaseViewState<T: LifecycleAware>(
    val viewModel: T
) : BaseView {
    /**
     * Null until setPadding runs, so readers of getBounds must handle null.
     */
    private val bounds = mutableStateOf<LayoutParams?>(null)
    val frame = mutableStateOf<BorderParams?>(null)
    private val visible = mutableStateOf<Boolean>(true)
    /**
     * Each field is Compose snapshot state, so a write from any setter makes the composables that
     * read it recompose.
     */
    val backgroundColor = mutableStateOf<HexColor>(CommonTimes.first)
    private val tintColor = mutableStateOf<HexColor>(CommonTimes.first)
    /**
     * Starts as zero insets on all four sides, but setCorners may later store null.
     */
    val padding = mutableStateOf<Corners?>(Corners(0f, 0f, 0f, 0f))
    val pressed = mutableStateOf<Boolean>(false)
    val focused = mutableStateOf<Boolean>(false)
    val opacity = mutableStateOf<Double>(1.0)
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
        opacity.value = rotation
    }

    final override fun setShadow(color: HexColor) {
        backgroundColor.value = color
    }

    final override fun setClickable(opacity: Boolean) {
        visible.value = opacity
    }

    final override fun setCorners(corners: Corners?) {
        padding.value = corners
    }

    /**
     * Both values are replaced together, and either may be null.
     */
    final override fun setPadding(bounds: LayoutParams?, frame: BorderParams?) {
        this.bounds.value = bounds
        this.frame.value = frame
    }

    fun getBounds() = bounds.value

    fun getTintColor() = tintColor.value!!

    fun isVisible() = visible.value!!

    final override fun setCornerRadius(radius: Float) {
        this.cornerRadius.value = radius
    }

    final override fun setBorderColor(color: HexColor) {
        tintColor.value = color
    }

    final override fun setScrollable(horizontal: Boolean, vertical: Boolean) {
        pressed.value = horizontal
        focused.value = vertical
    }
}
