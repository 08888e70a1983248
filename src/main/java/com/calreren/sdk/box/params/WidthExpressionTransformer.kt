/*
 * Turns a width position into a computed node attribute. Automatic widths measure the box's
 * content, and proportional widths multiply height by the image's natural aspect ratio.
 * Percentages scale the parent value and subtract both horizontal margins. The auto and
 * proportional expressions are shared singletons, while each percentage gets its own data-class
 * instance.
 */
package com.calreren.sdk.box.params

import com.calreren.sdk.box.ValueSpec
import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.box.JGOImageBox
import com.calreren.sdk.parsers.JGOExpressionContext
import kotlin.math.max

class WidthExpressionTransformer : ExpressionFactory<Float> {

    companion object {
        val instance = WidthExpressionTransformer()
    }

    /**
     * Positions other than these three produce null.
     */
    override fun create(
        node: JGOBox,
        position: PositionValue
    ): NodeAttribute<Float, JGOBox>? = when (position) {
        is PositionValue.Auto -> AutoExpression.instance
        is PositionValue.Proportional -> AspectRatioExpression.instance
        is PositionValue.Percent -> PercentExpression(position)
        else -> null
    }

    internal class AutoExpression private constructor() :
        NodeAttribute<Float, JGOBox> {

        companion object {
            val instance = AutoExpression()
        }

        override fun getAttributeName(): String = "fitContentWidth"
        override fun getType(): PositionValue = PositionValue.Auto

        override fun computeValue(
            box: JGOBox,
            attr: JGONodeAttribute<*, *>,
            context: JGOExpressionContext
        ): Float {
            // The parent call sits in a lambda, so it runs only if the spec is evaluated.
            return box.provideContentWidth(
                ValueSpec.FractionSpec { box.parent.evaluateSecond(context) },
                context
            )
        }
    }

    internal data class PercentExpression(val percent: PositionValue.Percent) :
        NodeAttribute<Float, JGOBox> {

        /**
         * The name only describes the formula; computeValue does not read it.
         */
        override fun getAttributeName(): String = "(parent.innerWidth*${percent.value / 100.0f})-marginLeft-marginRight"
        override fun getType(): PositionValue = percent

        override fun computeValue(
            box: JGOBox,
            attr: JGONodeAttribute<*, *>,
            context: JGOExpressionContext
        ): Float {
            val parentWidth = box.parent.evaluateSecond(context)
            // For example, 50% of 400 with margins 10 and 30 gives 200 - 40 = 160. Margins of 150
            // and 100 would give -50, which is clamped to 0.
            return max(
                0.0f,
                percent.value / 100.0f * parentWidth -
                    (box.margins.marginLeft.evaluate(context) as Number).toFloat() -
                    (box.margins.marginRight.evaluate(context) as Number).toFloat()
            )
        }
    }

    internal class AspectRatioExpression private constructor() :
        NodeAttribute<Float, JGOBox> {

        companion object {
            val instance = AspectRatioExpression()
        }

        override fun getAttributeName(): String = "height*naturalAspectRatio"
        override fun getType(): PositionValue = PositionValue.Proportional

        override fun computeValue(
            box: JGOBox,
            attr: JGONodeAttribute<*, *>,
            context: JGOExpressionContext
        ): Float {
            // This cast is a precondition, so the expression works only for image boxes; the smart
            // cast then exposes naturalAspectRatio.
            box as JGOImageBox
            val height = (box.sizeAttributes.height.evaluate(context) as Number).toDouble()
            // Both evaluated values must be Numbers. For example, height 120 and ratio 1.5 give
            // 180, computed as a double and then narrowed to a float.
            val aspectRatio = (box.naturalAspectRatio.evaluate(context) as Number).toDouble()
            return (aspectRatio * height).toFloat()
        }
    }
}
