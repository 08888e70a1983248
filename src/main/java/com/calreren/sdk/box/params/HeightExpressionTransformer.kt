/*
 * Each expression computes its height from the box and context only when computeValue runs, and
 * reports a readable attribute name plus the PositionValue it stands for. Any value other than the
 * three handled kinds yields null, so the height gets no derived expression.
 */
package com.calreren.sdk.box.params

import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.box.JGOImageBox
import com.calreren.sdk.box.ValueSpec
import com.calreren.sdk.parsers.JGOExpressionContext

/**
 * Creates the height expressions for auto, proportional and percent position values.
 * Proportional heights use the natural aspect ratio of an image box.
 */
object HeightExpressionTransformer : ExpressionFactory<Float> {
    override fun create(node: JGOBox, value: PositionValue) = when (value) {
        PositionValue.Auto -> FitContentExpression
        PositionValue.Proportional -> AspectRatioExpression
        is PositionValue.Percent -> PercentExpression(value)
        else -> null
    }

    object FitContentExpression : NodeAttribute<Float, JGOBox> {
        override fun computeValue(
            box: JGOBox,
            attr: JGONodeAttribute<*, *>,
            context: JGOExpressionContext
        ) = box.run {
            // The content-fitting measure goes to the box as a FractionSpec, and
            // provideContentHeight turns it into the float height.
            provideContentHeight(
                ValueSpec.FractionSpec(FitContentHeight(this, context)), context
            )
        }

        override fun getAttributeName(): String = "fitContentHeight"
        override fun getType(): PositionValue = PositionValue.Auto
    }

    object AspectRatioExpression : NodeAttribute<Float, JGOBox> {
        /**
         * Proportional assumes an image box; the cast fails for any other box.
         */
        override fun computeValue(
            box: JGOBox,
            attr: JGONodeAttribute<*, *>,
            context: JGOExpressionContext
        ) = (box as JGOImageBox).run {
            (JGOBox.computeFixedWidth(this, context) / naturalAspectRatio.evaluate(context).toDouble()).toFloat()
        }

        override fun getAttributeName(): String = "intrinsicWidth/naturalAspectRatio"
        override fun getType(): PositionValue = PositionValue.Proportional
    }

    data class PercentExpression(val percent: PositionValue.Percent) : NodeAttribute<Float, JGOBox> {
        override fun computeValue(
            box: JGOBox,
            attr: JGONodeAttribute<*, *>,
            context: JGOExpressionContext
        ) = box.run {
            // Example: 50% of a parent value of 400, with margins 10 and 20, gives 0.5*400-10-20 =
            // 170; results below zero are clamped to 0.
            maxOf(
                0.0f,
                percent.value.toFloat() / 100.0f * parent.evaluateFirst(context) -
                    margins.marginTop.evaluate(context) -
                    margins.marginBottom.evaluate(context)
            )
        }

        /**
         * For 50%, the name reads (parent.innerHeight*0.5)-marginTop-marginBottom.
         */
        override fun getAttributeName(): String = "(parent.innerHeight*${percent.value / 100.0f})-marginTop-marginBottom"
        override fun getType(): PositionValue = percent
    }
}
