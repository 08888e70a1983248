/*
 * Registers the layout and device variables in the variable repository, keeping handles to most of
 * them so layout code can update them. Property initializers and init blocks run in declaration
 * order, so the variables are created in the order they appear here. As a FloatExpressionSource it
 * yields height first and width second. setLandscape derives wide mode from the current width.
 */
package com.calreren.sdk.box

import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.monitor.JGOVariableValueType
import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.util.ValueCoercion

class RootLayoutSpec(logger: JGOLogger, repository: JGOVariableRepository) : FloatExpressionSource {

    val softKeyboardVisible = repository.createInstanceVariable(
        name = "softKeyboardVisible",
        valueType = JGOVariableValueType.BooleanType,
        value = false
    )

    /**
     * left and top are created with integer 0, and no reference to either is kept, so nothing here
     * updates them after creation. isTablet below is handled the same way.
     */
    init {
        repository.createInstanceVariable(
            name = "left",
            valueType = JGOVariableValueType.NumberType,
            value = 0
        )

        repository.createInstanceVariable(
            name = "top",
            valueType = JGOVariableValueType.NumberType,
            value = 0
        )
    }

    val width = repository.createInstanceVariable(
        name = "width",
        valueType = JGOVariableValueType.NumberType,
        value = 0f
    )

    val height = repository.createInstanceVariable(
        name = "height",
        valueType = JGOVariableValueType.NumberType,
        value = 0f
    )

    val scalingFactor = repository.createInstanceVariable(
        name = "scalingFactor",
        valueType = JGOVariableValueType.NumberType,
        value = 1f
    )

    val fontScale = repository.createInstanceVariable(
        name = "fontScale",
        valueType = JGOVariableValueType.NumberType,
        value = 1f
    )

    val statusBarHeight = repository.createInstanceVariable(
        name = "statusBarHeight",
        valueType = JGOVariableValueType.NumberType,
        value = 0f
    )

    val insetTop = repository.createInstanceVariable(
        name = "insetTop",
        valueType = JGOVariableValueType.NumberType,
        value = 0f
    )

    val insetBottom = repository.createInstanceVariable(
        name = "insetBottom",
        valueType = JGOVariableValueType.NumberType,
        value = 0f
    )

    val insetLeft = repository.createInstanceVariable(
        name = "insetLeft",
        valueType = JGOVariableValueType.NumberType,
        value = 0f
    )

    val insetRight = repository.createInstanceVariable(
        name = "insetRight",
        valueType = JGOVariableValueType.NumberType,
        value = 0f
    )

    /**
     * Its variable name is is_iphone_x, unlike the camelCase names of the other variables.
     */
    val isIphoneX = repository.createInstanceVariable(
        name = "is_iphone_x",
        valueType = JGOVariableValueType.BooleanType,
        value = false
    )

    val isLandscape = repository.createInstanceVariable(
        name = "isLandscape",
        valueType = JGOVariableValueType.BooleanType,
        value = false
    )

    init {
        repository.createInstanceVariable(
            name = "isTablet",
            valueType = JGOVariableValueType.BooleanType,
            value = false
        )
    }

    val isWideMode = repository.createInstanceVariable(
        name = "isWideMode",
        valueType = JGOVariableValueType.BooleanType,
        value = false
    )

    /**
     * Evaluates fontScale in the given context and coerces the result to Float, then discards it.
     * The call matters only for whatever that evaluation does.
     */
    internal fun validateContext(context: JGOExpressionContext) {
        ValueCoercion.asFloat(fontScale.evaluateValue(context))
    }

    /**
     * Wide mode needs both landscape and a width of at least 1024. Landscape with width 1280 sets
     * it true, landscape with width 800 sets it false, and portrait always sets it false.
     * isLandscape is updated first, and width is read with an empty context.
     */
    fun setLandscape(landscape: Boolean) {
        isLandscape.updateValue(landscape, true)
        val wideMode = if (landscape) evaluateSecond(JGOExpressionContext.EMPTY) >= 1024f else false
        isWideMode.updateValue(wideMode, true)
    }

    /**
     * Height and width each fall back to 0f when their value cannot be coerced to Float.
     */
    override fun evaluateFirst(context: JGOExpressionContext): Float = ValueCoercion.asFloat(height.evaluateValue(context)) ?: 0f
    override fun evaluateSecond(context: JGOExpressionContext): Float = ValueCoercion.asFloat(width.evaluateValue(context)) ?: 0f

    companion object
}
