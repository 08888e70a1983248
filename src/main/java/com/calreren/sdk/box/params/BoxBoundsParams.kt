/*
 * Builds the position, size and constraint attributes of one JGOBox, and looks them up by key
 * through getAttribute. The intrinsic attributes come from the replicant or the spec, or from a
 * per-type default. Each of them is wrapped so that a hidden box reports 0. The four bounds
 * attributes either read their intrinsic counterparts or read the layout result of a parent
 * JGOFlexBox. The constraint attributes are derived on demand from size, paddings and margins.
 * Kotlin initializes the properties in declaration order, so each bounds attribute has to be
 * declared after the intrinsic attribute it wraps.
 */
package com.calreren.sdk.box.params

import com.calreren.sdk.box.AttributeProvider
import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.box.JGOFlexBox
import com.calreren.sdk.box.ReplicantSpec
import com.calreren.sdk.network.models.JGOAbstractBoxModel
import com.calreren.sdk.parsers.JGOExpressionContext

@Suppress("MagicNumber")
class BoxBoundsParams(
    val box: JGOBox,
    spec: JGOAbstractBoxModel,
    replicant: ReplicantSpec?,
) : AttributeProvider {
    /**
     * A non-null replicant left takes priority. spec.intrinsicLeft is used when there is no
     * replicant or when the replicant's left is null.
     */
    val boundsIntrinsicLeft = box.createAttribute(
        replicant?.left ?: spec.intrinsicLeft,
        JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_LEFT,
        JGONodeAttributeValueType.FiniteFloatType,
        factory = HorizontalOffsetFactory
    )
    val boundsIntrinsicTop = box.createAttribute(
        replicant?.top ?: spec.intrinsicTop,
        JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_TOP,
        JGONodeAttributeValueType.FiniteFloatType,
        factory = VerticalOffsetFactory
    )
    /**
     * A missing spec width falls back to defaultIntrinsicValue(). That is the String "auto" for
     * text-like boxes and the Int 0 otherwise, and createIntrinsicAttribute treats the two
     * differently.
     */
    val boundsIntrinsicWidth = createIntrinsicAttribute(
        node = box,
        value = spec.intrinsicWidth?.value ?: defaultIntrinsicValue(),
        key = JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_WIDTH,
        factory = WidthExpressionTransformer.instance
    )
    val boundsIntrinsicHeight = createIntrinsicAttribute(
        node = box,
        value = spec.intrinsicHeight?.value ?: defaultIntrinsicValue(),
        key = JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_HEIGHT,
        factory = HeightExpressionTransformer
    )
    /**
     * This reads boundsIntrinsicLeft while the object is being constructed. Moving it above that
     * declaration would hand createBoundsAttribute a field that has not been initialized yet.
     */
    val boundsLeft = createBoundsAttribute(
        JGONodeAttributeKey.BOX_BOUNDS_LEFT,
        boundsIntrinsicLeft
    )
    val boundsTop = createBoundsAttribute(
        JGONodeAttributeKey.BOX_BOUNDS_TOP,
        boundsIntrinsicTop
    )
    val boundsWidth = createBoundsAttribute(
        JGONodeAttributeKey.BOX_BOUNDS_WIDTH,
        boundsIntrinsicWidth
    )
    val boundsHeight = createBoundsAttribute(
        JGONodeAttributeKey.BOX_BOUNDS_HEIGHT,
        boundsIntrinsicHeight
    )
    /**
     * The six constraint attributes store no value from the spec. Each one is computed by its
     * expression object every time it is evaluated.
     */
    val constraintsInnerWidth = box.createComputedAttribute(
        JGONodeAttributeKey.BOX_CONSTRAINTS_INNER_WIDTH,
        JGONodeAttributeValueType.FiniteFloatType,
        InnerWidthExpr
    )
    val constraintsInnerHeight = box.createComputedAttribute(
        JGONodeAttributeKey.BOX_CONSTRAINTS_INNER_HEIGHT,
        JGONodeAttributeValueType.FiniteFloatType,
        InnerHeightExpr
    )
    val constraintsOuterWidth = box.createComputedAttribute(
        JGONodeAttributeKey.BOX_CONSTRAINTS_OUTER_WIDTH,
        JGONodeAttributeValueType.FiniteFloatType,
        OuterWidthExpr
    )
    val constraintsOuterHeight = box.createComputedAttribute(
        JGONodeAttributeKey.BOX_CONSTRAINTS_OUTER_HEIGHT,
        JGONodeAttributeValueType.FiniteFloatType,
        OuterHeightExpr
    )
    val constraintsExtentX = box.createComputedAttribute(
        JGONodeAttributeKey.BOX_CONSTRAINTS_EXTENT_X,
        JGONodeAttributeValueType.FiniteFloatType,
        ExtentXExpr
    )
    val constraintsExtentY = box.createComputedAttribute(
        JGONodeAttributeKey.BOX_CONSTRAINTS_EXTENT_Y,
        JGONodeAttributeValueType.FiniteFloatType,
        ExtentYExpr
    )

    /**
     * These aliases return the same attribute instances, not copies. For example, x and left are
     * one attribute, rightEdge is the X extent, and minWidth is the inner width.
     */
    val left get() = boundsLeft
    val top get() = boundsTop
    val width get() = boundsWidth
    val height get() = boundsHeight
    val x get() = boundsLeft
    val y get() = boundsTop
    val widthSpec get() = boundsIntrinsicWidth
    val heightSpec get() = boundsIntrinsicHeight
    val horizontalPosition get() = boundsIntrinsicLeft
    val verticalPosition get() = boundsIntrinsicTop
    val outerWidth get() = constraintsOuterWidth
    val rightEdge get() = constraintsExtentX
    val minWidth get() = constraintsInnerWidth
    val minHeight get() = constraintsInnerHeight

    /**
     * Covers exactly the fourteen bounds and constraint keys. Every other key returns null.
     */
    override fun getAttribute(attrKey: JGONodeAttributeKey): JGONodeAttribute<*, *>? {
        return when (attrKey) {
            JGONodeAttributeKey.BOX_BOUNDS_TOP -> boundsTop
            JGONodeAttributeKey.BOX_BOUNDS_LEFT -> boundsLeft
            JGONodeAttributeKey.BOX_BOUNDS_WIDTH -> boundsWidth
            JGONodeAttributeKey.BOX_BOUNDS_HEIGHT -> boundsHeight
            JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_TOP -> boundsIntrinsicTop
            JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_LEFT -> boundsIntrinsicLeft
            JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_WIDTH -> boundsIntrinsicWidth
            JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_HEIGHT -> boundsIntrinsicHeight
            JGONodeAttributeKey.BOX_CONSTRAINTS_INNER_WIDTH -> constraintsInnerWidth
            JGONodeAttributeKey.BOX_CONSTRAINTS_INNER_HEIGHT -> constraintsInnerHeight
            JGONodeAttributeKey.BOX_CONSTRAINTS_OUTER_WIDTH -> constraintsOuterWidth
            JGONodeAttributeKey.BOX_CONSTRAINTS_OUTER_HEIGHT -> constraintsOuterHeight
            JGONodeAttributeKey.BOX_CONSTRAINTS_EXTENT_X -> constraintsExtentX
            JGONodeAttributeKey.BOX_CONSTRAINTS_EXTENT_Y -> constraintsExtentY
            else -> null
        }
    }

    /**
     * Called while the properties are initialized, so it may rely only on box. It returns a String
     * for the listed types because only a String value can give createIntrinsicAttribute a
     * resolver. For an ANNULUS box, however, the resolver is skipped anyway.
     */
    fun defaultIntrinsicValue(): Any {
        return when (box.boxType) {
            JGOBoxType.ANNULUS,
            JGOBoxType.TEXT,
            JGOBoxType.TEXTAREA,
            JGOBoxType.TEXTFIELD,
            JGOBoxType.SWITCH,
            JGOBoxType.SLIDER,
            JGOBoxType.LOADING -> "auto"
            else -> 0
        }
    }

    // Yields the wrapped value (or the fallback) while the box is visible, else 0.
    private class ConditionalValue(
        val value: NodeAttribute<Float, JGOBox>?,
        val fallback: Float
    ) : NodeAttribute<Float, JGOBox> {
        /**
         * When the box is visible, this returns the wrapped value's result. It returns the
         * fallback when there is no wrapped value or the result is null. For example, with no
         * wrapped value and fallback 12, a visible box yields 12 and a hidden one yields 0.
         */
        override fun computeValue(
            box: JGOBox,
            attr: JGONodeAttribute<*, *>,
            context: JGOExpressionContext
        ): Float = if (box.isVisible(context)) {
            value?.computeValue(box, attr, context) as Float? ?: fallback
        } else {
            // A hidden box does not evaluate its expression and reports 0
            // instead.
            0f
        }

        /**
         * Without a wrapped value, the attribute reports itself as a constant.
         */
        override fun getType(): PositionValue = value?.type ?: PositionValue.ConstantValue

        /**
         * With no wrapped value and fallback 12f, this yields "^visible ? 12.0 : 0".
         */
        override fun getAttributeName() =
            "^visible ? ${value?.getAttributeName()?.let { ExpressionParam.stripCaretPrefix(it) } ?: fallback} : 0"
    }

    private object InnerWidthExpr : NodeAttribute<Float, JGOBox> {
        override fun getType(): PositionValue = PositionValue.BuiltinValue

        override fun computeValue(
            box: JGOBox,
            attr: JGONodeAttribute<*, *>,
            context: JGOExpressionContext
        ): Float {
            // Negative results are clamped. A width of 100 with paddings 30 and 80 gives 0 rather
            // than -10, and with paddings 10 and 10 it gives 80.
            return if (!box.isVisible(context)) 0f else {
                maxOf(
                    0f,
                    box.sizeAttributes.width.evaluate(context) -
                        box.paddings.left.evaluate(context) -
                        box.paddings.right.evaluate(context)
                )
            }
        }

        override fun getAttributeName() =
            "^visible ? Math.max(0, width - paddingLeft - paddingRight) : 0"
    }

    private object InnerHeightExpr : NodeAttribute<Float, JGOBox> {
        override fun getType(): PositionValue = PositionValue.BuiltinValue

        override fun computeValue(
            box: JGOBox,
            attr: JGONodeAttribute<*, *>,
            context: JGOExpressionContext
        ): Float {
            // Uses the same clamping as the inner width, applied to height, top padding and bottom
            // padding.
            return if (!box.isVisible(context)) 0f else {
                maxOf(
                    0f,
                    box.sizeAttributes.height.evaluate(context) -
                        box.paddings.top.evaluate(context) -
                        box.paddings.bottom.evaluate(context)
                )
            }
        }

        override fun getAttributeName() =
            "^visible ? Math.max(0, height - paddingTop - paddingBottom) : 0"
    }

    private object OuterWidthExpr : NodeAttribute<Float, JGOBox> {
        override fun getType(): PositionValue = PositionValue.BuiltinValue

        override fun computeValue(
            box: JGOBox,
            attr: JGONodeAttribute<*, *>,
            context: JGOExpressionContext
        ): Float {
            // Not clamped, so negative margins can shrink the result. A width of 100 with margins
            // 5 and 5 gives 110.
            return if (!box.isVisible(context)) 0f else {
                box.sizeAttributes.width.evaluate(context) +
                    box.margins.left.evaluate(context) +
                    box.margins.right.evaluate(context)
            }
        }

        override fun getAttributeName() =
            "^visible ? (width + marginLeft + marginRight) : 0"
    }

    private object OuterHeightExpr : NodeAttribute<Float, JGOBox> {
        override fun getType(): PositionValue = PositionValue.BuiltinValue

        override fun computeValue(box: JGOBox, attr: JGONodeAttribute<*, *>, context: JGOExpressionContext): Float {
            // A height of 40 with a top margin of 4 and a bottom margin of 6 gives 50. A hidden
            // box gives 0.
            return if (!box.isVisible(context)) 0f else {
                box.sizeAttributes.height.evaluate(context) +
                    box.margins.top.evaluate(context) +
                    box.margins.bottom.evaluate(context)
            }
        }

        override fun getAttributeName() =
            "^visible ? (height + marginTop + marginBottom) : 0"
    }

    private object ExtentXExpr : NodeAttribute<Float, JGOBox> {
        override fun getType(): PositionValue = PositionValue.BuiltinValue

        /**
         * There is no visibility check here, so a hidden box still reports its extent. Left 20,
         * width 100 and right margin 8 give 128.
         */
        override fun computeValue(box: JGOBox, attr: JGONodeAttribute<*, *>, context: JGOExpressionContext): Float {
            return box.sizeAttributes.left.evaluate(context) +
                box.sizeAttributes.width.evaluate(context) +
                box.margins.right.evaluate(context)
        }

        override fun getAttributeName(): String = "^left + width + marginRight"
    }

    private object ExtentYExpr : NodeAttribute<Float, JGOBox> {
        override fun getType(): PositionValue = PositionValue.BuiltinValue

        override fun computeValue(box: JGOBox, attr: JGONodeAttribute<*, *>, context: JGOExpressionContext): Float {
            // Top 10, height 50 and bottom margin 2 give 62, whether or not the box is visible.
            return box.sizeAttributes.top.evaluate(context) +
                box.sizeAttributes.height.evaluate(context) +
                box.margins.bottom.evaluate(context)
        }

        override fun getAttributeName(): String = "^top + height + marginBottom"
    }

    private class AttributeReference(
        val attribute: JGONodeAttribute<Float, JGOBox>
    ) : NodeAttribute<Float, JGOBox> {
        /**
         * Adopts the value type of the referenced attribute's resolver. It falls back to
         * BuiltinValue when that attribute has none.
         */
        override fun getType(): PositionValue = attribute.resolver?.type ?: PositionValue.BuiltinValue

        override fun computeValue(box: JGOBox, attr: JGONodeAttribute<*, *>, context: JGOExpressionContext): Float {
            // Ignores box and attr and simply evaluates the referenced attribute, so the bounds
            // value always tracks the intrinsic one.
            return attribute.evaluate(context)
        }

        override fun getAttributeName(): String {
            // When the referenced attribute has no resolver, the name is "^" followed by that
            // attribute key's jsonName.
            return attribute.resolver?.getAttributeName()
                ?: "^${attribute.key.jsonName}"
        }
    }

    // Takes the bounds from the layout the parent flex box computed for this child.
    private object FlexBoundsSource : NodeAttribute<Float, JGOBox> {
        override fun getType(): PositionValue = PositionValue.BuiltinValue

        override fun computeValue(
            box: JGOBox,
            attr: JGONodeAttribute<*, *>,
            context: JGOExpressionContext
        ): Float {
            // createBoundsAttribute selects this source only when the box's parent is a JGOFlexBox
            // at construction time, and this cast depends on that.
            val flexBox = box.parent as JGOFlexBox
            // One shared object serves all four bounds keys and picks the field by attr.key. Any
            // other key yields 0.
            return when (attr.key) {
                JGONodeAttributeKey.BOX_BOUNDS_LEFT ->
                    flexBox.getChildLayoutResult(box, context).offset.x
                JGONodeAttributeKey.BOX_BOUNDS_TOP ->
                    flexBox.getChildLayoutResult(box, context).offset.y
                JGONodeAttributeKey.BOX_BOUNDS_WIDTH ->
                    flexBox.getChildLayoutResult(box, context).size.width
                JGONodeAttributeKey.BOX_BOUNDS_HEIGHT ->
                    flexBox.getChildLayoutResult(box, context).size.height
                else -> 0f
            }
        }

        override fun getAttributeName(): String = "flex"
    }

    /**
     * The choice is made once, when the attribute is created. With a flex parent, the attribute
     * argument is not used, so the intrinsic position or size has no effect on these bounds.
     */
    fun createBoundsAttribute(
        key: JGONodeAttributeKey,
        attribute: JGONodeAttribute<Float, JGOBox>
    ): JGONodeAttribute<Float, JGOBox> {
        val type = JGONodeAttributeValueType.FiniteFloatType
        return if (box.parent is JGOFlexBox) {
            JGONodeAttribute(box, key, type, FlexBoundsSource, type.defaultValue() ?: 0f)
        } else {
            JGONodeAttribute(box, key, type, AttributeReference(attribute), type.defaultValue() ?: 0f)
        }
    }

    companion object {
        fun createIntrinsicAttribute(
            node: JGOBox,
            value: Any,
            key: JGONodeAttributeKey,
            factory: ExpressionFactory<Float>
        ): JGONodeAttribute<Float, JGOBox> {
            // Annulus boxes never get a resolver, whatever the value. Otherwise only a String can
            // produce a resolver. A type-specific factory is tried first, and the generic
            // ExpressionParam is used when the factory returns null.
            val resolver = if (node.boxType == JGOBoxType.ANNULUS) {
                // Annulus boxes get no calculated intrinsic size
                null
            } else {
                (value as? String)?.let { stringValue ->
                    PositionValue.parse(stringValue, key, node.boxType)?.let { type ->
                        factory.create(node, type)
                            ?: ExpressionParam(stringValue, type, node.params.scene.context.expressionParser)
                    }
                }
            }

            // With a resolver, the starting value is the type default, if there is one. Otherwise
            // the raw value is parsed, and anything that does not parse becomes 0f. Reaching the
            // parse step with a null util throws.
            val finalValue = resolver?.let { JGONodeAttributeValueType.FiniteFloatType.defaultValue() }
                ?: JGONodeAttributeValueType.FiniteFloatType.parse(value, node.util!!) ?: 0f

            // finalValue serves both as the attribute's initial value and as the fallback that
            // ConditionalValue returns while the box is visible.
            return JGONodeAttribute(
                node,
                key,
                JGONodeAttributeValueType.FiniteFloatType,
                ConditionalValue(resolver, finalValue),
                finalValue
            )
        }
    }
}
