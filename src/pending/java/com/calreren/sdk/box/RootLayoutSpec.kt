package com.calreren.sdk.box

import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.monitor.JGOVariableValueType
import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.util.ValueCoercion

/**
 * Registers the root layout variables in the repository. As a FloatExpressionSource, the first
 * value is the height and the second is the width.
 */
class RootLayoutSpec(logger: JGOLogger, repository: JGOVariableRepository) : FloatExpressionSource {

    val softKeyboardVisible = repository.createInstanceVariable(
        name = "softKeyboardVisible",
        type = JGOVariableValueType.BooleanType,
        initialValue = false
    )

    /**
     * left and top are registered without a field. Their initial value is an integer 0, not 0f.
     */
    init {
        repository.createInstanceVariable(
            name = "left",
            type = JGOVariableValueType.NumberType,
            initialValue = 0
        )

        repository.createInstanceVariable(
            name = "top",
            type = JGOVariableValueType.NumberType,
            initialValue = 0
        )
    }

    val width = repository.createInstanceVariable(
        name = "width",
        type = JGOVariableValueType.NumberType,
        initialValue = 0f
    )

    val height = repository.createInstanceVariable(
        name = "height",
        type = JGOVariableValueType.NumberType,
        initialValue = 0f
    )

    val scalingFactor = repository.createInstanceVariable(
        name = "scalingFactor",
        type = JGOVariableValueType.NumberType,
        initialValue = 1f
    )

    val fontScale = repository.createInstanceVariable(
        name = "fontScale",
        type = JGOVariableValueType.NumberType,
        initialValue = 1f
    )

    val statusBarHeight = repository.createInstanceVariable(
        name = "statusBarHeight",
        type = JGOVariableValueType.NumberType,
        initialValue = 0f
    )

    val insetTop = repository.createInstanceVariable(
        name = "insetTop",
        type = JGOVariableValueType.NumberType,
        initialValue = 0f
    )

    val insetBottom = repository.createInstanceVariable(
        name = "insetBottom",
        type = JGOVariableValueType.NumberType,
        initialValue = 0f
    )

    val insetLeft = repository.createInstanceVariable(
        name = "insetLeft",
        type = JGOVariableValueType.NumberType,
        initialValue = 0f
    )

    val insetRight = repository.createInstanceVariable(
        name = "insetRight",
        type = JGOVariableValueType.NumberType,
        initialValue = 0f
    )

    val isIphoneX = repository.createInstanceVariable(
        name = "is_iphone_x",
        type = JGOVariableValueType.BooleanType,
        initialValue = false
    )

    val isLandscape = repository.createInstanceVariable(
        name = "isLandscape",
        type = JGOVariableValueType.BooleanType,
        initialValue = false
    )

    /**
     * isTablet is also registered only. Init blocks and property initializers run in source order,
     * so registration follows this order.
     */
    init {
        repository.createInstanceVariable(
            name = "isTablet",
            type = JGOVariableValueType.BooleanType,
            initialValue = false
        )
    }

    val isWideMode = repository.createInstanceVariable(
        name = "isWideMode",
        type = JGOVariableValueType.BooleanType,
        initialValue = false
    )

    /**
     * Evaluates fontScale as a float and discards the result, so any evaluation failure shows up
     * here.
     */
    internal fun validateContext(context: JGOExpressionContext) {
        ValueCoercion.asFloat(fontScale.evaluateValue(context))
    }

    /**
     * Both variables fire even when unchanged. Wide mode needs landscape and a width of at least
     * 1024: width 1200 gives true, 1000 gives false, and portrait is always false.
     */
    fun setLandscape(landscape: Boolean) {
        isLandscape.update(landscape, forceFireEvenIfEqual = true)
        val wideMode = if (landscape) evaluateSecond(JGOExpressionContext.EMPTY) >= 1024f else false
        isWideMode.update(wideMode, forceFireEvenIfEqual = true)
    }

    /**
     * A height or width that cannot be read as a float counts as 0.
     */
    override fun evaluateFirst(context: JGOExpressionContext): Float = ValueCoercion.asFloat(height.evaluateValue(context)) ?: 0f
    override fun evaluateSecond(context: JGOExpressionContext): Float = ValueCoercion.asFloat(width.evaluateValue(context)) ?: 0f

    companion object
}
