/*
 * Builds the four corner-radius attributes of a box from its model as finite floats and resolves
 * them by key. Unlike margins and padding, no expression factory is passed. The class also has no
 * aliases and no collection of all four.
 */
package com.calreren.sdk.box.params

import com.calreren.sdk.box.AttributeProvider
import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.network.models.JGOAbstractBoxModel

class BoxRoundedCornerAttributes(sourceBox: JGOBox, spec: JGOAbstractBoxModel) :
    AttributeProvider {
    /**
     * All four are created once at construction; the source box is not kept as a field.
     */
    val topLeft: JGONodeAttribute<Float, JGOBox> = sourceBox.createAttribute(
        spec.roundedCornerTopLeft,
        JGONodeAttributeKey.BOX_ROUNDED_CORNER_TOPLEFT,
        JGONodeAttributeValueType.FiniteFloatType
    )

    val topRight: JGONodeAttribute<Float, JGOBox> = sourceBox.createAttribute(
        spec.roundedCornerTopRight,
        JGONodeAttributeKey.BOX_ROUNDED_CORNER_TOPRIGHT,
        JGONodeAttributeValueType.FiniteFloatType
    )

    val bottomLeft: JGONodeAttribute<Float, JGOBox> = sourceBox.createAttribute(
        spec.roundedCornerBottomLeft,
        JGONodeAttributeKey.BOX_ROUNDED_CORNER_BOTTOMLEFT,
        JGONodeAttributeValueType.FiniteFloatType
    )

    val bottomRight: JGONodeAttribute<Float, JGOBox> = sourceBox.createAttribute(
        spec.roundedCornerBottomRight,
        JGONodeAttributeKey.BOX_ROUNDED_CORNER_BOTTOMRIGHT,
        JGONodeAttributeValueType.FiniteFloatType
    )

    /**
     * Each corner key maps to its own field, and margin, padding or unknown keys return null, so
     * this provider answers only for corners.
     */
    override fun getAttribute(attrKey: JGONodeAttributeKey): JGONodeAttribute<*, *>? = when (attrKey) {
        JGONodeAttributeKey.BOX_ROUNDED_CORNER_TOPLEFT -> topLeft
        JGONodeAttributeKey.BOX_ROUNDED_CORNER_TOPRIGHT -> topRight
        JGONodeAttributeKey.BOX_ROUNDED_CORNER_BOTTOMLEFT -> bottomLeft
        JGONodeAttributeKey.BOX_ROUNDED_CORNER_BOTTOMRIGHT -> bottomRight
        else -> null
    }
}
