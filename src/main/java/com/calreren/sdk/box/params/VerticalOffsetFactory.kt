/*
 * Maps a vertical PositionValue to a handler that computes the box's y offset from the parent's
 * height and the box's own height and margins, mirroring the horizontal factory. create returns
 * shared singletons for top, middle and bottom, a new handler for each Percent, and null for every
 * other value. The parent size here comes from evaluateFirst, where the horizontal handlers use
 * evaluateSecond. Every input is read through the context on each call.
 */
package com.calreren.sdk.box.params

import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.parsers.JGOExpressionContext

/**
 * VerticalOffsetFactory takes a Y position value and turns it into a vertical offset (relative to
 * the top side of the node).
 */
object VerticalOffsetFactory : ExpressionFactory<Float> {
    /**
     * Other values, such as Auto or CustomValue, have no vertical handler.
     */
    override fun create(node: JGOBox, position: PositionValue): NodeAttribute<Float, JGOBox>? = when {
        position == PositionValue.TopValue -> VerticalTopHandler
        position == PositionValue.MiddleValue -> VerticalMiddleHandler
        position == PositionValue.BottomValue -> VerticalBottomHandler
        position is PositionValue.Percent -> VerticalPercentHandler(position)
        else -> null
    }

    object VerticalTopHandler : NodeAttribute<Float, JGOBox> {
        override fun getType(): PositionValue = PositionValue.TopValue

        override fun computeValue(
            box: JGOBox,
            attr: JGONodeAttribute<*, *>,
            context: JGOExpressionContext
        ): Float {
            // Top alignment is the top margin alone, so marginTop 20 gives offset 20.
            return box.margins.marginTop.evaluate(context)
        }

        override fun getAttributeName() = "marginTop"
    }

    object VerticalMiddleHandler : NodeAttribute<Float, JGOBox> {
        override fun getType(): PositionValue = PositionValue.MiddleValue

        override fun computeValue(
            box: JGOBox,
            attr: JGONodeAttribute<*, *>,
            context: JGOExpressionContext
        ): Float {
            // The parent's evaluateFirst result serves as the available height in the middle,
            // bottom and percent handlers.
            val parentSize = box.parent.evaluateFirst(context)
            val borderSize = box.sizeAttributes.constraintsOuterHeight.evaluate(context)
            // For example, parent 400, outer height 100 and marginTop 20 give (400-100)/2+20 =
            // 170.
            return ((parentSize - borderSize) / 2) + box.margins.marginTop.evaluate(context)
        }

        override fun getAttributeName() = "(parent.innerHeight-outerHeight)/2 +marginTop"
    }

    object VerticalBottomHandler : NodeAttribute<Float, JGOBox> {
        override fun getType(): PositionValue = PositionValue.BottomValue

        override fun computeValue(
            box: JGOBox,
            attr: JGONodeAttribute<*, *>,
            context: JGOExpressionContext
        ): Float {
            val parentSize = box.parent.evaluateFirst(context)
            val boxHeight = box.sizeAttributes.boundsIntrinsicHeight.evaluate(context)
            val marginBottom = box.margins.marginBottom.evaluate(context)
            // Uses the intrinsic bounds height, not the outer height. For example, parent 400,
            // height 120 and marginBottom 15 give 265.
            return parentSize - boxHeight - marginBottom
        }

        override fun getAttributeName() = "parent.innerHeight-height-marginBottom"
    }

    /**
     * A data class, so handlers built for equal percents compare equal.
     */
    data class VerticalPercentHandler(val percent: PositionValue.Percent) :
        NodeAttribute<Float, JGOBox> {
        override fun getType(): PositionValue = percent

        override fun computeValue(
            box: JGOBox,
            attr: JGONodeAttribute<*, *>,
            context: JGOExpressionContext
        ): Float {
            val parentHeight = box.parent.evaluateFirst(context)
            // 50% becomes a factor of 0.5, so a parent of 400 gives 200, and marginTop 20 makes
            // the result 220.
            val percentOfHeight = parentHeight * (percent.value / 100f)
            return percentOfHeight + box.margins.marginTop.evaluate(context)
        }

        override fun getAttributeName() = "(parent.innerHeight*${percent.value / 100f}) + marginTop"

        /**
         * Built from PositionValue's text, for example PercentExpression(percent=50.0%).
         */
        override fun toString(): String = "PercentExpression(percent=$percent)"
    }
}
