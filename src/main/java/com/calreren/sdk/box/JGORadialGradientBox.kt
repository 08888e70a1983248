package com.calreren.sdk.box

import com.calreren.sdk.parsers.JGOExpressionContext

class RadiusExpressionTransformer {
    companion object {
        /**
         * Provides a sequence of [DpOffset]s for each corner of [node]
         */
        fun provideCorners(node: RadialGradientBox, context: JGOExpressionContext): Sequence<DpOffset> = sequence {
            // Size is evaluated lazily, when the sequence is first iterated
            val w = (node.sizeAttributes.width.evaluate(context) as Number).toFloat()
            // A non-numeric width or height throws ClassCastException on iteration; every new
            // iteration evaluates both again.
            val h = (node.sizeAttributes.height.evaluate(context) as Number).toFloat()
            // Corners run clockwise from top-left, so edge i from provideEdges lies between
            // corners i and i+1.
            yield(DpOffset.ZERO)
            yield(DpOffset(w, 0f))
            yield(DpOffset(w, h))
            yield(DpOffset(0f, h))
        }

        /**
         * Provides a sequence of [DpOffset]s for each edge of [node]
         */
        fun provideEdges(node: RadialGradientBox, context: JGOExpressionContext): Sequence<DpOffset> = sequence {
            val w = (node.sizeAttributes.width.evaluate(context) as Number).toFloat()
            val h = (node.sizeAttributes.height.evaluate(context) as Number).toFloat()
            // For w=100, h=40 this gives (50,0), (100,20), (50,40), (0,20).
            yield(DpOffset(w / 2f, 0f))
            yield(DpOffset(w, h / 2f))
            yield(DpOffset(w / 2f, h))
            yield(DpOffset(0f, h / 2f))
        }
    }
}
