package com.calreren.sdk.box.params

import com.calreren.sdk.box.AttributeProvider
import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.network.models.JGOAbstractBoxModel
import com.calreren.sdk.util.ColorDefaults

/**
 * Provides the border width and border color attributes of a box.
 */
internal class BoxBorderAttributes(sourceBox: JGOBox, spec: JGOAbstractBoxModel) : AttributeProvider {
    /**
     * Each side's width is a FLOAT attribute read from the spec and bound to sourceBox. All eight
     * attributes are built once, when the provider is constructed, so getAttribute returns the
     * same instances on every call.
     */
    private val borderLeft = spec.borderLeft.attr(sourceBox, JGONodeAttributeKey.BOX_BORDER_LEFT, JGONodeAttributeValueType.FiniteFloatType)
    private val borderTop = spec.borderTop.attr(sourceBox, JGONodeAttributeKey.BOX_BORDER_TOP, JGONodeAttributeValueType.FiniteFloatType, defaultValue = JGONodeAttributeValueType.FiniteFloatType.defaultValue)
    private val borderRight = spec.borderRight.attr(sourceBox, JGONodeAttributeKey.BOX_BORDER_RIGHT, JGONodeAttributeValueType.FiniteFloatType, defaultValue = JGONodeAttributeValueType.FiniteFloatType.defaultValue)
    private val borderBottom = spec.borderBottom.attr(sourceBox, JGONodeAttributeKey.BOX_BORDER_BOTTOM, JGONodeAttributeValueType.FiniteFloatType, defaultValue = JGONodeAttributeValueType.FiniteFloatType.defaultValue)

    /**
     * All four colors use BORDER_COLOR_TYPE, whose default comes from ColorDefaults.Border.
     */
    private val borderColorLeft = spec.borderColorLeft.attr(sourceBox, JGONodeAttributeKey.BOX_BORDER_COLOR_LEFT, BORDER_COLOR_TYPE)
    private val borderColorTop = spec.borderColorTop.attr(sourceBox, JGONodeAttributeKey.BOX_BORDER_COLOR_TOP, BORDER_COLOR_TYPE, defaultValue = BORDER_COLOR_TYPE.defaultValue)
    private val borderColorRight = spec.borderColorRight.attr(sourceBox, JGONodeAttributeKey.BOX_BORDER_COLOR_RIGHT, BORDER_COLOR_TYPE, defaultValue = BORDER_COLOR_TYPE.defaultValue)
    private val borderColorBottom = spec.borderColorBottom.attr(sourceBox, JGONodeAttributeKey.BOX_BORDER_COLOR_BOTTOM, BORDER_COLOR_TYPE, defaultValue = BORDER_COLOR_TYPE.defaultValue)

    /**
     * Every key other than the four width keys and the four color keys yields null, so this
     * provider answers only for borders.
     */
    override fun getAttribute(attrKey: JGONodeAttributeKey): JGONodeAttribute<*, *>? = when (attrKey) {
        JGONodeAttributeKey.BOX_BORDER_TOP -> borderTop
        JGONodeAttributeKey.BOX_BORDER_BOTTOM -> borderBottom
        JGONodeAttributeKey.BOX_BORDER_LEFT -> borderLeft
        JGONodeAttributeKey.BOX_BORDER_RIGHT -> borderRight

        JGONodeAttributeKey.BOX_BORDER_COLOR_TOP -> borderColorTop
        JGONodeAttributeKey.BOX_BORDER_COLOR_BOTTOM -> borderColorBottom
        JGONodeAttributeKey.BOX_BORDER_COLOR_LEFT -> borderColorLeft
        JGONodeAttributeKey.BOX_BORDER_COLOR_RIGHT -> borderColorRight
        else -> null
    }

    companion object {
        // Value type shared by all border-color attributes; also supplies their default value.
        private val BORDER_COLOR_TYPE = JGONodeAttributeValueType.Color.of(ColorDefaults.Border)
    }
}
