/*
 * Maps a horizontal PositionValue to a handler that computes the box's x offset from the parent's
 * width and the box's own size and margins. create returns a shared singleton handler for left,
 * center and right, builds a new handler for each Percent, and returns null for any other value.
 * Each handler reads every input through the given context on each call and stores nothing between
 * calls.
 */
package com.calreren.sdk.box.params

import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.parsers.JGOExpressionContext

/**
 * HorizontalOffsetFactory takes an X position value and turns it into a horizontal offset (relative
 * to the left side of the node).
 */
object HorizontalOffsetFactory : ExpressionFactory<Float> {
    /**
     * The singleton values are matched by equality, while Percent is matched by type because it
     * carries its number.
     */
    override fun create(node: JGOBox, position: PositionValue): NodeAttribute<Float, JGOBox>? = when {
        position == PositionValue.LeftValue -> HorizontalLeftHandler
        position == PositionValue.CenterValue -> HorizontalCenterHandler
        position == PositionValue.RightValue -> HorizontalRightHandler
        position is PositionValue.Percent -> HorizontalPercentHandler(position)
        else -> null
    }

    object HorizontalLeftHandler : NodeAttribute<Float, JGOBox> {
        override fun getType(): PositionValue = PositionValue.LeftValue

        override fun computeValue(
            box: JGOBox,
            attr: JGONodeAttribute<*, *>,
            context: JGOExpressionContext
        ): Float {
            // Left alignment is the left margin alone, so marginLeft 10 gives offset 10.
            return box.margins.marginLeft.evaluate(context)
        }

        override fun getAttributeName() = "marginLeft"
    }

    object HorizontalCenterHandler : NodeAttribute<Float, JGOBox> {
        override fun getType(): PositionValue = PositionValue.CenterValue

        override fun computeValue(
            box: JGOBox,
            attr: JGONodeAttribute<*, *>,
            context: JGOExpressionContext
        ): Float {
            // The parent's evaluateSecond result serves as the available width here, as it does in
            // the right and percent handlers.
            val parentSize = box.parent.evaluateSecond(context)
            val borderSize = box.sizeAttributes.constraintsOuterWidth.evaluate(context)
            // Centres the outer width in the free space. For example, parent 300, outer width 100
            // and marginLeft 10 give (300-100)/2+10 = 110.
            return (parentSize - borderSize) / 2 +
                box.margins.marginLeft.evaluate(context)
        }

        override fun getAttributeName() = "(parent.innerWidth-outerWidth)/2 + marginLeft"
    }

    object HorizontalRightHandler : NodeAttribute<Float, JGOBox> {
        override fun getType(): PositionValue = PositionValue.RightValue

        override fun computeValue(
            box: JGOBox,
            attr: JGONodeAttribute<*, *>,
            context: JGOExpressionContext
        ): Float {
            val parentWidth = box.parent.evaluateSecond(context)
            // Subtracts the intrinsic bounds width, not the outer width, and the right margin. For
            // example, parent 300, width 80 and marginRight 10 give 210.
            val boxWidth = box.sizeAttributes.boundsIntrinsicWidth.evaluate(context)
            val marginRight = box.margins.marginRight.evaluate(context)
            return parentWidth - boxWidth - marginRight
        }

        override fun getAttributeName() = "parent.innerWidth-width-marginRight"
    }

    /**
     * A data class, so two handlers built for equal percents compare equal.
     */
    data class HorizontalPercentHandler(val percent: PositionValue.Percent) :
        NodeAttribute<Float, JGOBox> {
        override fun getType(): PositionValue = percent

        override fun computeValue(
            box: JGOBox,
            attr: JGONodeAttribute<*, *>,
            context: JGOExpressionContext
        ): Float {
            val parentWidth = box.parent.evaluateSecond(context)
            // The percent is stored as written, so 25% gives a factor of 0.25. A parent of 300
            // then gives 75, and marginLeft 10 makes the result 85.
            val percentOfParent = parentWidth * (percent.value / 100f)
            return percentOfParent + box.margins.marginLeft.evaluate(context)
        }

        /**
         * The label shows the factor, for example 0.25 for 25%.
         */
        override fun getAttributeName() = "(parent.innerWidth*${percent.value / 100f}) + marginLeft"

        override fun toString(): String = "PercentExpression(percent=$percent)"
    }
}
