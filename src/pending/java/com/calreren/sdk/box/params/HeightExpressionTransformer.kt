package com.calreren.sdk.box.params

import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.box.JGOImageBox
import com.calreren.sdk.box.ValueSpec
import com.calreren.sdk.box.params.PositionValue.Auto
import com.calreren.sdk.box.params.PositionValue.Percent
import com.calreren.sdk.box.params.PositionValue.Proportional
import com.calreren.sdk.parsers.JGOExpressionContext

/**
 * Creates the height expressions for auto, proportional and percent position values.
 * Proportional heights use the natural aspect ratio of an image box.
 */
internal object HeightExpressionTransformer : ExpressionFactory<Float> {
    /**
     * Any other kind of position value yields null, so it gets no height expression here.
     */
    override fun createHandler(node: JGOBox, value: PositionValue) = when (value) {
        AutoValue.Instance -> FitContentExpression
        ProportionalValue.Instance -> AspectRatioExpression
        is PercentValue -> PercentExpression(value)
        else -> null
    }

    /**
     * Height is measured from the box's own content.
     */
    object FitContentExpression : NodeAttribute<Float, JGOBox> {
        override fun eval(
            box: JGOBox,
            attr: JGONodeAttribute<out Float, JGOBox>,
            context: JGOExpressionContext
        ) = box.run {
            measureContentHeight(
                ValueSpec.FractionSpec(FitContentEval(this, context)), context
            )
        }

        override val attributeName
            get() = "fitContentHeight"
        override val type = AutoValue.Instance
    }

    object AspectRatioExpression : NodeAttribute<Float, JGOBox> {
        override fun eval(
            box: JGOBox,
            attr: JGONodeAttribute<out Float, JGOBox>,
            context: JGOExpressionContext
        ) = (box as JGOImageBox).run {
            (JGOBox.computeFixedWidth(this, context) / naturalAspectRatio.evaluate(context)).toFloat()
        }

        override val attributeName
            get() = "intrinsicWidth/naturalAspectRatio"
        override val type = ProportionalValue.Instance
    }

    data class PercentExpression(val percent: PercentValue) : NodeAttribute<Float, JGOBox> {
        override fun eval(
            box: JGOBox,
            attr: JGONodeAttribute<out Float, JGOBox>,
            context: JGOExpressionContext
        ) = box.run {
            // The height is a percentage of the parent's value minus the top and bottom borders,
            // clamped at zero. For example, 50% of 400 with borders of 10 and 10 gives 180.
            maxOf(
                0.0f,
                percent.value.toFloat() / 100.0f * parent.evaluateFirst(context) -
                    margins.borderTop(context) -
                    margins.borderBottom(context)
            )
        }

        /**
         * The percent is written as a fraction, so 50 appears as 0.5.
         */
        override val attributeName
            get() = "(parent.innerHeight*${percent.value / 100.0f})-marginTop-marginBottom"
        override val type = percent
    }
}
