/*
 * Describes how a node is positioned, either by absolute coordinates and size or by relative
 * sizes, gravities and margins read from a box. Both variants expose padding through the shared
 * abstract property.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOBox

sealed class LayoutParams {
    data class AbsoluteLayout(
        val x: Float,
        val y: Float,
        val width: Float,
        val height: Float,
        override val padding: Edges,
    ) : LayoutParams() {
        companion object
    }

    data class RelativeLayout(
        val width: LayoutSize,
        val height: LayoutSize,
        val horizontal: JGOLayoutGravity,
        val vertical: JGOLayoutGravity,
        val margin: Edges,
        override val padding: Edges,
    ) : LayoutParams() {
        /**
         * Sizes and gravities come from the box's size attributes. Edges.getNumericValue of the x
         * and y attributes is added onto the left and top margins, so a left margin of 8 with a
         * value of 4 for x gives 12. Right and bottom use the margins alone.
         */
        constructor(box: JGOBox) : this(
            width = LayoutSize.fromAttribute(box.sizeAttributes.width),
            height = LayoutSize.fromAttribute(box.sizeAttributes.height),
            horizontal =
            JGOLayoutGravity.fromParams(
                box.sizeAttributes.x.resolver?.getType(),
            ),
            vertical =
            JGOLayoutGravity.fromParams(
                box.sizeAttributes.y.resolver?.getType(),
            ),
            margin =
            Edges(
                left = (
                    box.margins.left.currentValue.toFloat()
                    ) + Edges.getNumericValue(
                    box.sizeAttributes.x,
                ),
                top = (
                    box.margins.top.currentValue.toFloat()
                    ) + Edges.getNumericValue(
                    box.sizeAttributes.y,
                ),
                right = box.margins.right.currentValue.toFloat(),
                bottom = box.margins.bottom.currentValue.toFloat(),
            ),
            padding = Edges.fromBox(box),
        )
    }

    /**
     * Every variant must supply padding, so callers can read it without checking which subtype
     * they hold.
     */
    abstract val padding: Edges

    companion object
}
