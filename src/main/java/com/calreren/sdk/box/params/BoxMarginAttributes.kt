/*
 * Builds a box's four margin attributes from its model as finite floats, turning a percentage
 * margin into an expression on the containing width. The fields are created once in the
 * constructor. They are exposed under long and short names, gathered in a sequence, and looked up
 * by key through getAttribute. Padding reuses the nested factory.
 */
package com.calreren.sdk.box.params

import com.calreren.sdk.box.AttributeProvider
import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.network.models.JGOAbstractBoxModel

class BoxMarginAttributes(box: JGOBox, spec: JGOAbstractBoxModel) : AttributeProvider {

    /**
     * Top and bottom use the same width-based factory, so a vertical percentage margin scales with
     * width, not height.
     */
    val marginLeft: JGONodeAttribute<Float, JGOBox> = box.createAttribute(
        spec.marginLeft,
        JGONodeAttributeKey.BOX_MARGIN_LEFT,
        JGONodeAttributeValueType.FiniteFloatType,
        factory = PercentWidthExpressionFactory.instance
    )
    val marginTop: JGONodeAttribute<Float, JGOBox> = box.createAttribute(
        spec.marginTop,
        JGONodeAttributeKey.BOX_MARGIN_TOP,
        JGONodeAttributeValueType.FiniteFloatType,
        factory = PercentWidthExpressionFactory.instance
    )
    val marginRight: JGONodeAttribute<Float, JGOBox> = box.createAttribute(
        spec.marginRight,
        JGONodeAttributeKey.BOX_MARGIN_RIGHT,
        JGONodeAttributeValueType.FiniteFloatType,
        factory = PercentWidthExpressionFactory.instance
    )
    val marginBottom: JGONodeAttribute<Float, JGOBox> = box.createAttribute(
        spec.marginBottom,
        JGONodeAttributeKey.BOX_MARGIN_BOTTOM,
        JGONodeAttributeValueType.FiniteFloatType,
        factory = PercentWidthExpressionFactory.instance
    )

    /**
     * These short aliases return the very same attribute objects.
     */
    val left get() = marginLeft
    val top get() = marginTop
    val right get() = marginRight
    val bottom get() = marginBottom

    /**
     * Kotlin runs property initializers in order, so this must stay below the four fields, or it
     * would hold nulls. The order is left, top, right, bottom.
     */
    val attributes: Sequence<JGONodeAttribute<Float, JGOBox>> = sequenceOf(
        marginLeft,
        marginTop,
        marginRight,
        marginBottom
    )

    /**
     * Keys other than the four margin keys yield null.
     */
    override fun getAttribute(attrKey: JGONodeAttributeKey): JGONodeAttribute<*, *>? =
        when (attrKey) {
            JGONodeAttributeKey.BOX_MARGIN_TOP -> marginTop
            JGONodeAttributeKey.BOX_MARGIN_LEFT -> marginLeft
            JGONodeAttributeKey.BOX_MARGIN_RIGHT -> marginRight
            JGONodeAttributeKey.BOX_MARGIN_BOTTOM -> marginBottom
            else -> null
        }

    class PercentWidthExpressionFactory private constructor() : ExpressionFactory<Float> {
        companion object {
            /**
             * The private constructor plus this companion instance give one shared, stateless
             * factory.
             */
            val instance = PercentWidthExpressionFactory()
        }

        override fun create(
            node: JGOBox,
            position: PositionValue
        ): NodeAttribute<Float, JGOBox>? = when (position) {
            is PositionValue.Percent -> {
                // Percentages refer to the parent's width, or to the environment's for a root box
                val parentVar = if (node.parent is JGOBox) "parent" else "env"
                // A value of 25 becomes the text "parent.width*0.25", which the scene's expression
                // parser reads. Positions that are not percentages get no expression.
                ExpressionParam(
                    "$parentVar.width*${position.value / 100.0f}",
                    position,
                    node.params.scene.context.expressionParser
                )
            }
            else -> null
        }
    }
}
