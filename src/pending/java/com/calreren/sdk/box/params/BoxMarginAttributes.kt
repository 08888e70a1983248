package com.calreren.sdk.box.params

import androidx.compose.animation.core.a_2
import com.calreren.sdk.box.AttributeProvider
import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.network.models.JGOAbstractBoxModel

internal class BoxMarginAttributes(box: JGOBox, spec: JGOAbstractBoxModel) : AttributeProvider {

    val marginLeft: JGONodeAttribute<Float, JGOBox> = a_2.z(
        box,
        spec.marginLeft,
        JGONodeAttributeKey.BOX_MARGIN_LEFT,
        JGONodeAttributeValueType.FiniteFloatType,
        PercentWidthExpressionFactory.instance
    )
    val marginTop: JGONodeAttribute<Float, JGOBox> = a_2.z(
        box,
        spec.marginTop,
        JGONodeAttributeKey.BOX_MARGIN_TOP,
        JGONodeAttributeValueType.FiniteFloatType,
        PercentWidthExpressionFactory.instance
    )
    val marginRight: JGONodeAttribute<Float, JGOBox> = a_2.z(
        box,
        spec.marginRight,
        JGONodeAttributeKey.BOX_MARGIN_RIGHT,
        JGONodeAttributeValueType.FiniteFloatType,
        PercentWidthExpressionFactory.instance
    )
    val marginBottom: JGONodeAttribute<Float, JGOBox> = a_2.z(
        box,
        spec.marginBottom,
        JGONodeAttributeKey.BOX_MARGIN_BOTTOM,
        JGONodeAttributeValueType.FiniteFloatType,
        PercentWidthExpressionFactory.instance
    )

    /**
     * The order is left, top, right, bottom, the same order BoxPaddingAttributes.attributes uses.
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

    /**
     * Turns a percent position into an expression string, for example 25 becoming
     * "parent.width*0.25". Any other position kind yields null.
     */
    class PercentWidthExpressionFactory private constructor() : ExpressionFactory<Float> {
        companion object {
            val instance = PercentWidthExpressionFactory()
        }

        override fun createExpression(
            node: JGOBox,
            position: PositionValue?
        ): NodeAttribute<Float, JGOBox>? = when (position) {
            is PositionValue.Percent -> {
                // Percentages refer to the parent's width, or to the environment's for a root box
                val parentVar = if (node.parent is JGOBox) "parent" else "env"
                // Top and bottom margins use this factory too, so every side's percentage is taken
                // from a width. For example, 50 on a root box becomes "env.width*0.5".
                ExpressionParam(
                    expressionString = "$parentVar.width*${position.value / 100.0f}",
                    type = position,
                    nullContext = node.params.root.environment.nullContext
                )
            }
            else -> null
        }
    }
}
