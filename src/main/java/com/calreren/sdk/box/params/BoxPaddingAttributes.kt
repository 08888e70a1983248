/*
 * Builds a box's four padding attributes from its model the same way margins are built. It reuses
 * the margin class's width-based factory, so any percentage padding, top and bottom included,
 * resolves against width. The attributes are exposed by name, by short alias, as an array and by
 * key.
 */
package com.calreren.sdk.box.params

import com.calreren.sdk.box.AttributeProvider
import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.network.models.JGOAbstractBoxModel

class BoxPaddingAttributes(box: JGOBox, spec: JGOAbstractBoxModel) : AttributeProvider {
    // Padding Attributes.
    val paddingLeft: JGONodeAttribute<Float, JGOBox> = box.createAttribute(
        spec.paddingLeft,
        JGONodeAttributeKey.BOX_PADDING_LEFT,
        JGONodeAttributeValueType.FiniteFloatType,
        factory = BoxMarginAttributes.PercentWidthExpressionFactory.instance
    )
    val paddingTop: JGONodeAttribute<Float, JGOBox> = box.createAttribute(
        spec.paddingTop,
        JGONodeAttributeKey.BOX_PADDING_TOP,
        JGONodeAttributeValueType.FiniteFloatType,
        factory = BoxMarginAttributes.PercentWidthExpressionFactory.instance
    )
    val paddingRight: JGONodeAttribute<Float, JGOBox> = box.createAttribute(
        spec.paddingRight,
        JGONodeAttributeKey.BOX_PADDING_RIGHT,
        JGONodeAttributeValueType.FiniteFloatType,
        factory = BoxMarginAttributes.PercentWidthExpressionFactory.instance
    )
    val paddingBottom: JGONodeAttribute<Float, JGOBox> = box.createAttribute(
        spec.paddingBottom,
        JGONodeAttributeKey.BOX_PADDING_BOTTOM,
        JGONodeAttributeValueType.FiniteFloatType,
        factory = BoxMarginAttributes.PercentWidthExpressionFactory.instance
    )

    /**
     * These aliases return the same objects.
     */
    val left get() = paddingLeft
    val top get() = paddingTop
    val right get() = paddingRight
    val bottom get() = paddingBottom

    /**
     * This is an array, unlike the margin sequence, in left, top, right, bottom order. It must
     * stay below the fields or it would capture nulls.
     */
    val attributes = arrayOf(
        paddingLeft,
        paddingTop,
        paddingRight,
        paddingBottom
    )

    /**
     * Only the four padding keys match; any other key returns null.
     */
    override fun getAttribute(attrKey: JGONodeAttributeKey): JGONodeAttribute<*, *>? =
        when (attrKey) {
            JGONodeAttributeKey.BOX_PADDING_TOP -> paddingTop
            JGONodeAttributeKey.BOX_PADDING_LEFT -> paddingLeft
            JGONodeAttributeKey.BOX_PADDING_RIGHT -> paddingRight
            JGONodeAttributeKey.BOX_PADDING_BOTTOM -> paddingBottom
            else -> null
        }
}
