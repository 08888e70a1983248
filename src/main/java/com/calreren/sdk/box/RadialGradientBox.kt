/*
 * Defines a radial gradient box whose center and radius are node attributes computed from the
 * box's own size. startX and startY turn position keywords or percentages into coordinates through
 * the horizontal and vertical factories. radius turns size keywords into a length by measuring
 * from that center to the box's corners or sides, or by scaling the height. Each factory maps a
 * PositionValue to a singleton or per-percent NodeAttribute whose computeValue reads the box's
 * width or height attributes when it is evaluated. findAttribute exposes the three attributes by
 * key, and radius expressions read startX and startY every time, so the radius follows the center.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.ExpressionFactory
import com.calreren.sdk.box.params.JGONodeAttribute
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.JGONodeAttributeValueType
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.box.params.PositionValue
import com.calreren.sdk.network.models.JGORadialGradientBoxModel
import com.calreren.sdk.network.models.JGOValueModel
import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.ui.NodeView
import com.calreren.sdk.ui.RadialGradientView
import com.calreren.sdk.ui.RadialGradientViewModel
import com.calreren.sdk.ui.ViewLinker
import kotlin.math.hypot

/**
 * The same object owns the attributes and serves as the RadialGradientViewModel that setLinkedView
 * hands to the view.
 */
class RadialGradientBox(
    parameters: JGOBox.Parameters<JGORadialGradientBoxModel>,
) : JGOGradientBox2(parameters), RadialGradientViewModel {

    /**
     * Horizontal center in the box's own coordinates, from 0 at the left edge to the width at the
     * right edge. When the model gives no value, the keyword "center" is used, so an unset start
     * sits halfway across. Values are typed as finite floats.
     */
    val startX: JGONodeAttribute<Float, JGOBox> = createAttribute(
        model = parameters.model.startX ?: JGOValueModel("center"),
        key = JGONodeAttributeKey.GRADIENTBOX_START_X,
        type = JGONodeAttributeValueType.FiniteFloatType,
        factory = HorizontalPosition,
    )
    /**
     * Vertical counterpart measured from the top edge. It falls back to "middle" and resolves
     * through VerticalPosition against the height.
     */
    val startY: JGONodeAttribute<Float, JGOBox> = createAttribute(
        model = parameters.model.startY ?: JGOValueModel("middle"),
        key = JGONodeAttributeKey.GRADIENTBOX_START_Y,
        type = JGONodeAttributeValueType.FiniteFloatType,
        factory = VerticalPosition,
    )
    /**
     * Defaults to "farthest-corner", so without a model value the gradient reaches every corner of
     * the box. It resolves through DefaultRadius, whose expressions read startX and startY at
     * evaluation time.
     */
    val radius: JGONodeAttribute<Float, JGOBox> = createAttribute(
        model = parameters.model.radius ?: JGOValueModel("farthest-corner"),
        key = JGONodeAttributeKey.GRADIENTBOX_RADIUS,
        type = JGONodeAttributeValueType.FiniteFloatType,
        factory = DefaultRadius,
    )

    /**
     * Answers lookups for the three radial keys with this box's own attributes. Any other key
     * falls through to the parent, so inherited gradient attributes stay reachable by key.
     */
    override fun findAttribute(
        attrKey: JGONodeAttributeKey,
    ): JGONodeAttribute<*, *>? = when (attrKey) {
        JGONodeAttributeKey.GRADIENTBOX_START_X -> startX
        JGONodeAttributeKey.GRADIENTBOX_START_Y -> startY
        JGONodeAttributeKey.GRADIENTBOX_RADIUS -> radius
        else -> super.findAttribute(attrKey)
    }

    override fun setLinkedView(view: NodeView) {
        // Throws ClassCastException if the view passed in is not a RadialGradientView.
        ViewLinker.bind(this, view as RadialGradientView)
    }

    companion object Expressions {
        // Resolves horizontal keywords (left, center, right) and percentages against the box width.
        private object HorizontalPosition : ExpressionFactory<Float> {
            /**
             * Keywords map to shared singleton expressions, and a percentage gets a new
             * PercentExpression carrying its value. Any other PositionValue, such as a vertical
             * keyword like TopValue, yields null.
             */
            override fun create(
                node: JGOBox,
                position: PositionValue,
            ): NodeAttribute<Float, JGOBox>? = when (position) {
                PositionValue.LeftValue -> LeftPosition
                PositionValue.CenterValue -> CenterWidthPosition
                PositionValue.RightValue -> WidthPosition
                is PositionValue.Percent -> PercentExpression(position)
                else -> null
            }

            /**
             * The left edge is the origin, so the result is 0 whatever the box size.
             */
            private object LeftPosition : NodeAttribute<Float, JGOBox> {
                override fun getAttributeName(): String = "left"
                override fun getType(): PositionValue = PositionValue.LeftValue

                override fun computeValue(
                    box: JGOBox,
                    attr: JGONodeAttribute<*, *>,
                    context: JGOExpressionContext,
                ): Float = 0f
            }

            /**
             * Half the width, evaluated fresh on each call; a 200-wide box gives 100.
             */
            private object CenterWidthPosition : NodeAttribute<Float, JGOBox> {
                override fun getAttributeName(): String = "width/2"
                override fun getType(): PositionValue = PositionValue.CenterValue

                override fun computeValue(
                    box: JGOBox,
                    attr: JGONodeAttribute<*, *>,
                    context: JGOExpressionContext,
                ): Float = box.sizeAttributes.width.evaluate(context).toFloat() / 2f
            }

            /**
             * The right edge lies at the full width, e.g. 200 for a 200-wide box.
             */
            private object WidthPosition : NodeAttribute<Float, JGOBox> {
                override fun getAttributeName(): String = "width"
                override fun getType(): PositionValue = PositionValue.RightValue

                override fun computeValue(
                    box: JGOBox,
                    attr: JGONodeAttribute<*, *>,
                    context: JGOExpressionContext,
                ): Float = box.sizeAttributes.width.evaluate(context).toFloat()
            }

            /**
             * Two instances with the same percent compare equal because this is a data class. A
             * 25% value is named "width*0.25" and for a 200-wide box returns 0.25 * 200 = 50.
             * Values above 100 or below 0 are not clamped and put the point outside the box.
             */
            @Suppress("DataClassPrivateConstructor")
            private data class PercentExpression(
                val percent: PositionValue.Percent,
            ) : NodeAttribute<Float, JGOBox> {
                override fun getAttributeName(): String = "width*${percent.value / 100f}"
                override fun getType(): PositionValue = percent

                override fun computeValue(
                    box: JGOBox,
                    attr: JGONodeAttribute<*, *>,
                    context: JGOExpressionContext,
                ): Float {
                    val width = box.sizeAttributes.width.evaluate(context).toFloat()
                    return percent.value / 100f * width
                }
            }
        }

        // Resolves vertical keywords (top, middle, bottom) and percentages against the box height.
        private object VerticalPosition : ExpressionFactory<Float> {
            /**
             * Mirrors the horizontal factory: only top, middle, bottom and percentages resolve,
             * and horizontal keywords return null.
             */
            override fun create(
                node: JGOBox,
                position: PositionValue,
            ): NodeAttribute<Float, JGOBox>? = when (position) {
                PositionValue.TopValue -> TopPosition
                PositionValue.MiddleValue -> CenterHeightPosition
                PositionValue.BottomValue -> HeightPosition
                is PositionValue.Percent -> PercentExpression(position)
                else -> null
            }

            /**
             * The top edge is the origin of the vertical axis, so the result is always 0.
             */
            private object TopPosition : NodeAttribute<Float, JGOBox> {
                override fun getAttributeName(): String = "top"
                override fun getType(): PositionValue = PositionValue.TopValue

                override fun computeValue(
                    box: JGOBox,
                    attr: JGONodeAttribute<*, *>,
                    context: JGOExpressionContext,
                ): Float = 0f
            }

            /**
             * Half the height, evaluated on each call; a 100-high box gives 50.
             */
            private object CenterHeightPosition : NodeAttribute<Float, JGOBox> {
                override fun getAttributeName(): String = "height/2"
                override fun getType(): PositionValue = PositionValue.MiddleValue

                override fun computeValue(
                    box: JGOBox,
                    attr: JGONodeAttribute<*, *>,
                    context: JGOExpressionContext,
                ): Float = box.sizeAttributes.height.evaluate(context).toFloat() / 2
            }

            /**
             * The bottom edge lies at the full height.
             */
            private object HeightPosition : NodeAttribute<Float, JGOBox> {
                override fun getAttributeName(): String = "height"
                override fun getType(): PositionValue = PositionValue.BottomValue

                override fun computeValue(
                    box: JGOBox,
                    attr: JGONodeAttribute<*, *>,
                    context: JGOExpressionContext,
                ): Float = box.sizeAttributes.height.evaluate(context).toFloat()
            }

            /**
             * Same scaling against the height: 40% is named "height*0.4" and gives 40 for a
             * 100-high box.
             */
            @Suppress("DataClassPrivateConstructor")
            private data class PercentExpression(
                val percent: PositionValue.Percent,
            ) : NodeAttribute<Float, JGOBox> {
                override fun getAttributeName(): String = "height*${percent.value / 100f}"
                override fun getType(): PositionValue = percent

                override fun computeValue(
                    box: JGOBox,
                    attr: JGONodeAttribute<*, *>,
                    context: JGOExpressionContext,
                ): Float {
                    val height = box.sizeAttributes.height.evaluate(context).toFloat()
                    return percent.value / 100f * height
                }
            }
        }

        /**
         * The one concrete transformer, used by radius; it inherits create unchanged.
         */
        private object DefaultRadius : RadiusTransformer()

        // Resolves the radial size keywords (closest/farthest corner or side) and percentages.
        private abstract class RadiusTransformer : ExpressionFactory<Float> {
            /**
             * The four size keywords map to distance-based singletons and a percentage to a new
             * PercentRadius; anything else yields null.
             */
            override fun create(
                node: JGOBox,
                position: PositionValue,
            ): NodeAttribute<Float, JGOBox>? = when (position) {
                PositionValue.FarthestCornerValue -> FarthestCornerRadius
                PositionValue.ClosestCornerValue -> ClosestCornerRadius
                PositionValue.FarthestSideValue -> FarthestSideRadius
                PositionValue.ClosestSideValue -> ClosestSideRadius
                is PositionValue.Percent -> PercentRadius(position)
                else -> null
            }

            /**
             * Requires the box to be a RadialGradientBox, since the cast throws ClassCastException
             * otherwise. Example: a 200x100 box with center (0,50) has corner distances 50,
             * 206.16, 50 and 206.16, so the result is 206.16.
             */
            private object FarthestCornerRadius : NodeAttribute<Float, JGOBox> {
                override fun getAttributeName(): String = "farthest-corner"
                override fun getType(): PositionValue = PositionValue.FarthestCornerValue
                override fun computeValue(
                    box: JGOBox,
                    attr: JGONodeAttribute<*, *>,
                    context: JGOExpressionContext,
                ): Float = with(RadiusHelpers) {
                    with(box as RadialGradientBox) {
                        val center = getCenter(context)
                        provideCorners(context)
                            .maxOf { center.distance(it) }
                    }
                }
            }
            /**
             * With center (0,50) in a 200x100 box, the smallest corner distance is 50. With the
             * default centered start, all four corners are at hypot(100,50) ≈ 111.8, so closest
             * and farthest corner agree.
             */
            private object ClosestCornerRadius : NodeAttribute<Float, JGOBox> {
                override fun getAttributeName(): String = "closest-corner"
                override fun getType(): PositionValue = PositionValue.ClosestCornerValue
                override fun computeValue(
                    box: JGOBox,
                    attr: JGONodeAttribute<*, *>,
                    context: JGOExpressionContext,
                ): Float = with(RadiusHelpers) {
                    with(box as RadialGradientBox) {
                        val center = getCenter(context)
                        provideCorners(context)
                            .minOf { center.distance(it) }
                    }
                }
            }
            /**
             * Measures to the points from provideEdges, which reduces to |x|, |width-x|, |y| and
             * |height-y|. For center (0,50) in 200x100 these are 0, 200, 50 and 50, giving 200.
             */
            private object FarthestSideRadius : NodeAttribute<Float, JGOBox> {
                override fun getAttributeName(): String = "farthest-side"
                override fun getType(): PositionValue = PositionValue.FarthestSideValue
                override fun computeValue(
                    box: JGOBox,
                    attr: JGONodeAttribute<*, *>,
                    context: JGOExpressionContext,
                ): Float = with(RadiusHelpers) {
                    with(box as RadialGradientBox) {
                        val center = getCenter(context)
                        provideEdges(context)
                            .maxOf { center.distance(it) }
                    }
                }
            }
            /**
             * Same edge distances, minimum taken; a center lying on an edge, like (0,50), gives a
             * radius of 0.
             */
            private object ClosestSideRadius : NodeAttribute<Float, JGOBox> {
                override fun getAttributeName(): String = "closest-side"
                override fun getType(): PositionValue = PositionValue.ClosestSideValue
                override fun computeValue(
                    box: JGOBox,
                    attr: JGONodeAttribute<*, *>,
                    context: JGOExpressionContext,
                ): Float = with(RadiusHelpers) {
                    with(box as RadialGradientBox) {
                        val center = getCenter(context)
                        provideEdges(context)
                            .minOf { center.distance(it) }
                    }
                }
            }

            /**
             * Scales the box height by the percentage, so 50% of a 100-high box gives 50 and the
             * width plays no part. As an inner class, each instance holds a reference to the
             * enclosing transformer.
             */
            private inner class PercentRadius(val percent: PositionValue.Percent) :
                NodeAttribute<Float, JGOBox> {
                override fun getAttributeName(): String = "height*${percent.value / 100f}"
                override fun getType(): PositionValue = percent

                override fun computeValue(
                    box: JGOBox,
                    attr: JGONodeAttribute<*, *>,
                    context: JGOExpressionContext,
                ): Float {
                    val height = box.sizeAttributes.height.evaluate(context).toFloat()
                    return percent.value / 100f * height
                }
            }

            /**
             * These extensions run inside with(RadiusHelpers) blocks and need a RadialGradientBox
             * receiver, which is why each radius expression casts its box first.
             */
            companion object RadiusHelpers {
                /**
                 * Evaluates startX and startY in the given context on every call without caching,
                 * so a radius always uses the current center.
                 */
                fun RadialGradientBox.getCenter(
                    context: JGOExpressionContext,
                ) = DpOffset(startX.evaluate(context).toFloat(), startY.evaluate(context).toFloat(),
                )

                /**
                 * Euclidean distance computed in double precision and narrowed to Float; (0,50) to
                 * (200,0) gives hypot(200,-50) ≈ 206.16.
                 */
                fun DpOffset.distance(other: DpOffset): Float = hypot(
                    x = (xDp - other.xDp).toDouble(),
                    y = (yDp - other.yDp).toDouble(),
                ).toFloat()

                // The four corners of the box.
                fun RadialGradientBox.provideCorners(
                    context: JGOExpressionContext,
                ): Sequence<DpOffset> = sequence {
                    // The sequence is lazy, so width and height are evaluated when iteration
                    // starts, once per iteration. Exactly four points are always yielded, so maxOf
                    // and minOf never see an empty sequence.
                    val width = sizeAttributes.width.evaluate(context).toFloat()
                    val height = sizeAttributes.height.evaluate(context).toFloat()
                    yield(DpOffset(0f, 0f))
                    yield(DpOffset(width, 0f))
                    yield(DpOffset(0f, height))
                    yield(DpOffset(width, height))
                }

                // The points on each side of the box nearest to the gradient center.
                fun RadialGradientBox.provideEdges(
                    context: JGOExpressionContext,
                ): Sequence<DpOffset> = sequence {
                    // Each point is the perpendicular foot of the center on one edge line, so
                    // every distance reduces to a single coordinate difference. The center is
                    // evaluated again here, separately from the caller's own getCenter call.
                    val center = getCenter(context)
                    val width = sizeAttributes.width.evaluate(context).toFloat()
                    val height = sizeAttributes.height.evaluate(context).toFloat()
                    yield(DpOffset(0f, center.yDp))
                    yield(DpOffset(width, center.yDp))
                    yield(DpOffset(center.xDp, 0f))
                    yield(DpOffset(center.xDp, height))
                }
            }
        }
    }
}
