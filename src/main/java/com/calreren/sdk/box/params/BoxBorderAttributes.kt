/*
 * Builds eight border attributes once, at construction, by passing each side's value from the box
 * spec, with its key and value type, to the source box's createAttribute. getAttribute then maps a
 * node attribute key to the stored instance for that key, so repeated lookups return the same
 * object and build nothing new.
 */
package com.calreren.sdk.box.params

import com.calreren.sdk.box.AttributeProvider
import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.network.models.JGOAbstractBoxModel

/**
 * Provides the border width and border color attributes of a box.
 */
class BoxBorderAttributes(sourceBox: JGOBox, spec: JGOAbstractBoxModel) : AttributeProvider {
    /**
     * Each of the four widths is typed FiniteFloatType, while the color attributes below share one
     * string type.
     */
    val borderLeft = sourceBox.createAttribute(spec.borderLeft, JGONodeAttributeKey.BOX_BORDER_LEFT, JGONodeAttributeValueType.FiniteFloatType)
    val borderTop = sourceBox.createAttribute(spec.borderTop, JGONodeAttributeKey.BOX_BORDER_TOP, JGONodeAttributeValueType.FiniteFloatType)
    val borderRight = sourceBox.createAttribute(spec.borderRight, JGONodeAttributeKey.BOX_BORDER_RIGHT, JGONodeAttributeValueType.FiniteFloatType)
    val borderBottom = sourceBox.createAttribute(spec.borderBottom, JGONodeAttributeKey.BOX_BORDER_BOTTOM, JGONodeAttributeValueType.FiniteFloatType)

    /**
     * All four colors use BORDER_COLOR_TYPE, whose default is black.
     */
    val borderColorLeft = sourceBox.createAttribute(spec.borderColorLeft, JGONodeAttributeKey.BOX_BORDER_COLOR_LEFT, BORDER_COLOR_TYPE)
    val borderColorTop = sourceBox.createAttribute(spec.borderColorTop, JGONodeAttributeKey.BOX_BORDER_COLOR_TOP, BORDER_COLOR_TYPE)
    val borderColorRight = sourceBox.createAttribute(spec.borderColorRight, JGONodeAttributeKey.BOX_BORDER_COLOR_RIGHT, BORDER_COLOR_TYPE)
    val borderColorBottom = sourceBox.createAttribute(spec.borderColorBottom, JGONodeAttributeKey.BOX_BORDER_COLOR_BOTTOM, BORDER_COLOR_TYPE)

    /**
     * Only the eight border keys are answered here; any other key yields null rather than an
     * error.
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

    /**
     * The companion is initialized with the class, before any instance initializer runs, so
     * BORDER_COLOR_TYPE is already set when the color attributes are created.
     */
    companion object {
        // Value type shared by all border-color attributes; also supplies their default value.
        private val BORDER_COLOR_TYPE = JGONodeAttributeValueType.StringType.withDefault("#000000")
    }
}
