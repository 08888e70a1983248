/*
 * Holds four edge values and can build them from a box's current paddings. getNumericValue reads a
 * float attribute's current value, except for edge-relative position resolvers.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.box.params.JGONodeAttribute
import com.calreren.sdk.box.params.PositionValue

data class Edges(val left: Float, val top: Float, val right: Float, val bottom: Float) {
    override fun toString(): String =
        "JGOEdges(left=$left, top=$top, right=$right, bottom=$bottom)"

    companion object {
        fun fromBox(box: JGOBox): Edges {
            // Each side comes from the matching padding's current value, converted to Float.
            return Edges(
                left = box.paddings.left.currentValue.toFloat(),
                top = box.paddings.top.currentValue.toFloat(),
                right = box.paddings.right.currentValue.toFloat(),
                bottom = box.paddings.bottom.currentValue.toFloat()
            )
        }

        // Edge-dependent position values like :right or :bottom have no plain numeric value,
        // so 0 is returned for them.
        fun getNumericValue(attribute: JGONodeAttribute<Float, *>): Float {
            val resolverType = attribute.resolver?.getType()
            // Only these six PositionValue types count. Any other resolver type, or no resolver at
            // all, falls through to currentValue.
            val isEdgeAwareValue =
                    resolverType == PositionValue.TopValue ||
                            resolverType == PositionValue.LeftValue ||
                            resolverType == PositionValue.CenterValue ||
                            resolverType == PositionValue.MiddleValue ||
                            resolverType == PositionValue.RightValue ||
                            resolverType == PositionValue.BottomValue

            return if (isEdgeAwareValue) 0f else attribute.currentValue.toFloat()
        }
    }
}
