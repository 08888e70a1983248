/*
 * Lays out a box's visible children along a flex axis by copying its settings into a temporary
 * Yoga tree and reading back each child's size and offset. Direction, justification, alignment,
 * wrap and gap come from expression-backed attributes, and each child carries grow and alignSelf
 * through a ChildLayoutAttributes extension created on that child. layoutChildren is the one place
 * where Yoga runs. FlexChildrenLayout calls it to fill the childrenLayout map that
 * getChildLayoutResult reads, and provideContentWidth and provideContentHeight call it for
 * fractional sizes. For fixed and auto sizes those two methods skip Yoga and instead sum the
 * children's measured outer sizes or take the largest. Every layoutChildren call builds a fresh
 * tree, so no Yoga state carries over between calls.
 */
package com.calreren.sdk.box

import com.calreren.sdk.ui.BoxViewModel
import com.calreren.sdk.box.params.JGONodeAttribute
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.JGONodeAttributeValueType
import com.calreren.sdk.box.params.PositionValue
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.network.models.JGOAbstractBoxModel
import com.calreren.sdk.network.models.JGOFlexBoxModel
import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.ui.LayoutView
import com.calreren.sdk.ui.ViewBindable
import com.calreren.yoga.enums.YogaAlign
import com.calreren.yoga.enums.YogaDirection
import com.calreren.yoga.enums.YogaEdge
import com.calreren.yoga.enums.YogaFlexDirection
import com.calreren.yoga.enums.YogaGutter
import com.calreren.yoga.enums.YogaJustify
import com.calreren.yoga.enums.YogaMeasureMode
import com.calreren.yoga.enums.YogaWrap
import com.calreren.yoga.internal.Size
import kotlin.math.max
import com.calreren.yoga.YogaMeasureFunction
import com.calreren.yoga.YogaNode
import com.calreren.yoga.YogaTree

/**
 * A flex container box. When hasScrollContainer is true it passes AUTO scrolling to JGOBox,
 * otherwise NONE. layoutChildren reads getScrollDirection() to decide whether children may shrink
 * along the main axis.
 */
class JGOFlexBox(parameters: JGOBox.Parameters<JGOFlexBoxModel>, hasScrollContainer: Boolean) : JGOBox(
    parameters,
    if (hasScrollContainer) JGOScrollDirection.AUTO else JGOScrollDirection.NONE
), BoxViewModel {
    /**
     * Main-axis choice. isVertical decides which of a child's width and height becomes the flex
     * basis in layoutChildren. It also decides which gap and which sum or max rule apply in
     * provideContentWidth and provideContentHeight.
     */
    enum class Direction(
        val jsonValue: String,
        val isVertical: Boolean,
        val isReversed: Boolean
    ) {
        COLUMN(jsonValue = "column", isVertical = true, isReversed = false),
        COLUMN_REVERSE(jsonValue = "columnReverse", isVertical = true, isReversed = true),
        ROW(jsonValue = "row", isVertical = false, isReversed = false),
        ROW_REVERSE(jsonValue = "rowReverse", isVertical = false, isReversed = true);

        /**
         * Returning jsonValue makes string conversion give the JSON spelling, so COLUMN_REVERSE
         * prints as columnReverse.
         */
        override fun toString(): String {
            return jsonValue
        }
    }
    /**
     * Main-axis distribution, mapped one-to-one onto YogaJustify in layoutChildren. Any value
     * other than FLEX_START can be replaced there by FLEX_START when scrolling children overflow.
     */
    enum class JustifyContent(val jsonValue: String) {
        FLEX_START(jsonValue = "start"),
        CENTER(jsonValue = "center"),
        FLEX_END(jsonValue = "end"),
        SPACE_AROUND(jsonValue = "spaceAround"),
        SPACE_BETWEEN(jsonValue = "spaceBetween"),
        SPACE_EVENLY(jsonValue = "spaceEvenly");

        override fun toString(): String {
            return jsonValue
        }
    }
    /**
     * Cross-axis alignment for all children, mapped one-to-one onto YogaAlign. A child's alignSelf
     * other than AUTO takes precedence in Yoga.
     */
    enum class AlignItems(val jsonValue: String) {
        CENTER(jsonValue = "center"),
        STRETCH(jsonValue = "stretch"),
        FLEX_START(jsonValue = "start"),
        FLEX_END(jsonValue = "end"),
        BASELINE(jsonValue = "baseline");

        override fun toString(): String {
            return jsonValue
        }
    }
    /**
     * Alignment of wrapped lines, mapped one-to-one onto YogaAlign. Under flexbox rules it matters
     * only when children wrap onto more than one line.
     */
    enum class AlignContent(val jsonValue: String) {
        CENTER(jsonValue = "center"),
        STRETCH(jsonValue = "stretch"),
        FLEX_START(jsonValue = "start"),
        FLEX_END(jsonValue = "end"),
        SPACE_AROUND(jsonValue = "spaceAround"),
        SPACE_BETWEEN(jsonValue = "spaceBetween");

        override fun toString(): String {
            return jsonValue
        }
    }
    /**
     * NO_WRAP is the only value that reaches the single-line branches in provideContentWidth and
     * provideContentHeight. WRAP and WRAP_REVERSE take the same branches there.
     */
    enum class Wrap(val jsonValue: String) {
        NO_WRAP(jsonValue = "nowrap"),
        WRAP(jsonValue = "wrap"),
        WRAP_REVERSE(jsonValue = "wrapReverse");

        override fun toString(): String {
            return jsonValue
        }
    }

    /**
     * The attributes below are read from the parsed model and evaluated against a
     * JGOExpressionContext when used. The enum ones use the EnumType values from the companion
     * object.
     */
    val direction = createAttribute<Direction>(
        model = parameters.model.direction,
        key = JGONodeAttributeKey.FLEXBOX_DIRECTION,
        type = DIRECTION_VALUE_TYPE
    )
    val justifyContent = createAttribute<JustifyContent>(
        model = parameters.model.justifyContent,
        key = JGONodeAttributeKey.FLEXBOX_JUSTIFY_CONTENT,
        type = JUSTIFY_CONTENT_VALUE_TYPE
    )
    val alignItems = createAttribute<AlignItems>(
        model = parameters.model.alignItems,
        key = JGONodeAttributeKey.FLEXBOX_ALIGN_ITEMS,
        type = ALIGN_ITEMS_VALUE_TYPE
    )
    val alignContent = createAttribute<AlignContent>(
        model = parameters.model.alignContent,
        key = JGONodeAttributeKey.FLEXBOX_ALIGN_CONTENT,
        type = ALIGN_CONTENT_VALUE_TYPE
    )
    val wrap = createAttribute<Wrap>(
        model = parameters.model.wrap,
        key = JGONodeAttributeKey.FLEXBOX_WRAP,
        type = WRAP_VALUE_TYPE
    )
    /**
     * A specific rowGap wins over the shared gap, and the default 0 applies when both are absent.
     * Example: gap 6 with no rowGap gives a row gap of 6.
     */
    val rowGap = createAttribute<Float>(
        model = parameters.model.rowGap ?: parameters.model.gap,
        key = JGONodeAttributeKey.BOX_ROW_GAP,
        type = JGONodeAttributeValueType.FiniteFloatType,
        defaultValue = 0f
    )
    /**
     * Same fallback order as rowGap: columnGap first, then gap, then 0.
     */
    val columnGap = createAttribute<Float>(
        model = parameters.model.columnGap ?: parameters.model.gap,
        key = JGONodeAttributeKey.BOX_COLUMN_GAP,
        type = JGONodeAttributeValueType.FiniteFloatType,
        defaultValue = 0f
    )
    /**
     * Not read from the model. MaxChildGrow computes it on demand from the children's grow values.
     */
    val maxChildGrow = createComputedAttribute<Double>(
        key = JGONodeAttributeKey.FLEXBOX_MAX_CHILD_GROW,
        type = JGONodeAttributeValueType.FiniteDoubleType,
        resolver = MaxChildGrow
    )
    /**
     * Computed by FlexChildrenLayout, which runs a full Yoga pass. A value that is not a map falls
     * back to an empty map.
     */
    val childrenLayout = createComputedAttribute<Map<JGOBox, FlexChildrenLayoutResult>>(
        key = JGONodeAttributeKey.FLEXBOX_CHILDREN_LAYOUT,
        type = JGONodeAttributeValueType.DefaultedType(emptyMap()) {
            it as? Map<JGOBox, FlexChildrenLayoutResult>
        },
        resolver = FlexChildrenLayout
    )

    /**
     * Looks up one child's size and offset in the computed layout. A child that was hidden when
     * the layout ran, or any box that is not a child, is missing from the map and gets
     * FlexChildrenLayoutResult.ZERO.
     */
    fun getChildLayoutResult(box: JGOBox, context: JGOExpressionContext): FlexChildrenLayoutResult {
        return (childrenLayout.evaluate(context) as? Map<JGOBox, FlexChildrenLayoutResult>)
            ?.get(box) ?: FlexChildrenLayoutResult.ZERO
    }

    /**
     * MaxChildGrow and layoutChildren cast childExtension to ChildLayoutAttributes, so children of
     * this box must carry the extension made here.
     */
    override fun createChildExtension(childBox: JGOBox, childSpec: JGOAbstractBoxModel): JGOChildExtension =
        ChildLayoutAttributes(childBox, childSpec)

    /**
     * Resolves flex and gap keys to this box's own attributes and passes every other key on to
     * JGOBox.
     */
    override fun findAttribute(attrKey: JGONodeAttributeKey): JGONodeAttribute<*, *>? {
        return when(attrKey) {
            JGONodeAttributeKey.FLEXBOX_DIRECTION -> direction
            JGONodeAttributeKey.FLEXBOX_JUSTIFY_CONTENT -> justifyContent
            JGONodeAttributeKey.FLEXBOX_ALIGN_ITEMS -> alignItems
            JGONodeAttributeKey.FLEXBOX_ALIGN_CONTENT -> alignContent
            JGONodeAttributeKey.FLEXBOX_WRAP -> wrap
            JGONodeAttributeKey.FLEXBOX_MAX_CHILD_GROW -> maxChildGrow
            JGONodeAttributeKey.FLEXBOX_CHILDREN_LAYOUT -> childrenLayout
            JGONodeAttributeKey.BOX_ROW_GAP -> rowGap
            JGONodeAttributeKey.BOX_COLUMN_GAP -> columnGap
            else -> super.findAttribute(attrKey)
        }
    }

    /**
     * Computes the largest grow among the box's children by evaluating each child's grow
     * attribute, and returns 0.0 when there are none. Example: grows 0, 2 and 1 give 2.0.
     */
    object MaxChildGrow: NodeAttribute<Double, JGOBox> {
        override fun getType(): PositionValue = PositionValue.BuiltinValue
        override fun getAttributeName(): String = "children.maxOf { it.grow }"
        override fun computeValue(
            box: JGOBox,
            attribute: JGONodeAttribute<*, *>,
            context: JGOExpressionContext
        ): Any? {
            val children = box.children(context).iterator()
            // Starting from the first child rather than from 0 lets a negative grow be the
            // maximum. Example: -1 and -3 give -1.0.
            if (!children.hasNext()) return 0.0
            val first = children.next().childExtension as ChildLayoutAttributes
            var max = first.grow.evaluate(context).toDouble()
            while (children.hasNext()) {
                val child = children.next().childExtension as ChildLayoutAttributes
                max = maxOf(max, child.grow.evaluate(context).toDouble())
            }
            return max
        }
    }

    /**
     * Returns content height plus vertical padding, clamped at 0. A FixedSpec stacks children only
     * for a non-wrapping column. An AutoSpec stacks them for a column or any wrapping layout. Any
     * other spec is treated as a FractionSpec and laid out through Yoga.
     */
    override fun provideContentHeight(size: ValueSpec, context: JGOExpressionContext): Float {
        val vPadding = paddings.paddingTop.evaluate(context).toFloat() + paddings.paddingBottom.evaluate(context).toFloat()
        // Only visible children count, so a hidden child adds neither height nor a gap.
        val children = currentChildren().filter { it.isVisible(context) }
        val vertical = vPadding + when(size) {
            is ValueSpec.FixedSpec -> {
                // With a fixed size, a wrapping box or a row is as tall as its tallest child. With
                // no visible children maxOfOrNull gives null, and the content part falls to 0.
                if (wrap.evaluate(context) != Wrap.NO_WRAP || !direction.evaluate(context).isVertical) {
                    children.maxOfOrNull {
                        outerHeightOf(size, context, it)
                    } ?: 0f
                } else {
                    // Example: heights 20 and 30 with rowGap 4 give 50 + 4 = 54.
                    children.fold(0f) { acc, child ->
                        acc + outerHeightOf(size, context, child)
                    } + rowGap.evaluate(context).toFloat() * (children.count() - 1).coerceAtLeast(0)
                }
            }
            is ValueSpec.AutoSpec -> {
                // In auto mode the wrap rule flips: a wrapping layout sums every child's height
                // plus rowGap, and only a non-wrapping row uses the tallest child. (count - 1) is
                // clamped at 0, so an empty list adds no negative gap.
                if (wrap.evaluate(context) != Wrap.NO_WRAP || direction.evaluate(context).isVertical) {
                    children.fold(0f) { acc, child ->
                        acc + outerHeightOf(size, context, child)
                    } + rowGap.evaluate(context).toFloat() * (children.count() - 1).coerceAtLeast(0)
                } else {
                    children.maxOfOrNull {
                        outerHeightOf(size, context, it)
                    } ?: 0f
                }
            }
            else -> {
                size as ValueSpec.FractionSpec
                // The fraction is the width offered to this box, and removing left and right
                // padding gives the width Yoga may use. Example: fraction 200 with paddings 8 and
                // 12 gives 180, passed as both maxWidth and childMaxHeight.
                val availableWidth = size.fraction() - paddings.paddingLeft.evaluate(context).toFloat() - paddings.paddingRight.evaluate(context).toFloat()
                layoutChildren(
                    maxWidth = availableWidth,
                    maxHeight = null,
                    c = context,
                    childMaxHeight = availableWidth,
                ).first.height
            }
        }
        // Negative paddings or measurements could make the sum negative; clamping keeps the result
        // at 0 or more.
        return max(0f, vertical)
    }

    /**
     * Width counterpart of provideContentHeight with the axes swapped. columnGap replaces rowGap,
     * and the stacked case is a non-wrapping row instead of a column.
     */
    override fun provideContentWidth(size: ValueSpec, context: JGOExpressionContext): Float {
        val hPadding = paddings.paddingLeft.evaluate(context).toFloat() + paddings.paddingRight.evaluate(context).toFloat()
        val children = currentChildren().filter { it.isVisible(context) }
        val horizontal = hPadding + when(size) {
            is ValueSpec.FixedSpec -> {
                // Mirrors the height case: with a fixed size, a wrapping box or a column is as
                // wide as its widest child. Only a non-wrapping row adds widths plus columnGap
                // between children.
                if (wrap.evaluate(context) != Wrap.NO_WRAP || direction.evaluate(context).isVertical) {
                    children.maxOfOrNull {
                        outerWidthOf(size, context, it)
                    } ?: 0f
                } else {
                    children.fold(0f) { acc, child ->
                        acc + outerWidthOf(size, context, child)
                    } + columnGap.evaluate(context).toFloat() * (children.count() - 1).coerceAtLeast(0)
                }
            }
            is ValueSpec.AutoSpec -> {
                // Auto width sums the children plus columnGap for a row or any wrapping layout,
                // and uses the widest child only for a non-wrapping column. Example: widths 40 and
                // 60 with columnGap 8 give 40 + 60 + 8 = 108.
                if (wrap.evaluate(context) != Wrap.NO_WRAP || !direction.evaluate(context).isVertical) {
                    children.fold(0f) { acc, child ->
                        acc + outerWidthOf(size, context, child)
                    } + columnGap.evaluate(context).toFloat() * (children.count() - 1).coerceAtLeast(0)
                } else {
                    children.maxOfOrNull {
                        outerWidthOf(size, context, it)
                    } ?: 0f
                }
            }
            else -> {
                size as ValueSpec.FractionSpec
                // maxWidth stays null, so the inner node sizes to its content. The fraction minus
                // horizontal padding goes in as childMaxHeight, which bounds the parent's width
                // and the layout width, and the resulting content width is returned.
                layoutChildren(
                    maxWidth = null,
                    maxHeight = null,
                    c = context,
                    childMaxHeight = size.fraction() - paddings.paddingLeft.evaluate(context).toFloat() - paddings.paddingRight.evaluate(context).toFloat()
                ).first.width
            }
        }
        return max(0f, horizontal)
    }

    /**
     * Supplies childrenLayout. It runs layoutChildren with the box's minWidth and minHeight as the
     * inner node's fixed size, leaving an axis auto where the value is null, and keeps only the
     * per-child map.
     */
    object FlexChildrenLayout : NodeAttribute<Map<JGOBox, FlexChildrenLayoutResult>, JGOFlexBox> {
        override fun getType(): PositionValue = PositionValue.BuiltinValue
        override fun getAttributeName(): String = "flex"
        override fun computeValue(
            box: JGOFlexBox,
            attribute: JGONodeAttribute<*, *>,
            context: JGOExpressionContext
        ): Any? {
            return box.layoutChildren(
                maxWidth = box.sizeAttributes.minWidth.evaluate(context),
                maxHeight = box.sizeAttributes.minHeight.evaluate(context),
                c = context,
                childMaxHeight = null
            ).second
        }
    }

    /**
     * Builds a throwaway Yoga tree for one layout pass and returns the inner node's size plus each
     * visible child's size and offset. A row parent holds a single inner node that carries this
     * box's flex settings. Each visible child becomes a Yoga node under it, with a measure
     * function that calls back into that child's own content sizing. Given values of maxWidth and
     * maxHeight fix the inner node's size, and null leaves that axis auto. childMaxHeight, when
     * given, sets the parent's width and is the layout width used when maxWidth is null.
     */
    fun layoutChildren(
        maxWidth: Float?,
        maxHeight: Float?,
        c: JGOExpressionContext,
        childMaxHeight: Float?,
    ): Pair<JGOBoxSize, Map<JGOBox, FlexChildrenLayoutResult>> {
        // A new YogaTree for each call, so nodes from earlier passes never take part in this one.
        val mockBox = YogaTree().also {
            it.config.pointScaleFactor = 0f
        }
        val parent = YogaNode.create(mockBox)
        parent.flexDirection = YogaFlexDirection.ROW
        parent.justifyContent = YogaJustify.FLEX_START
        parent.alignContent = YogaAlign.FLEX_START
        // The parent's height, and its width when childMaxHeight is null, use the constant
        // 1.7014117E38f. The same constant is the last fallback passed to calculateLayout.
        parent.width = childMaxHeight ?: 1.7014117E38f
        parent.height = 1.7014117E38f
        // grow 0 keeps the inner node from expanding along the parent's row. FLEX_START alignSelf
        // keeps it from stretching to the parent's height, so its size comes from maxWidth and
        // maxHeight or from its children.
        val dummyNode = YogaNode.create(mockBox).also {
            it.grow = 0f
            it.alignSelf = YogaAlign.FLEX_START
        }
        parent.addChild(dummyNode, 0)
        if (maxWidth == null) {
            dummyNode.setWidthAuto()
        } else {
            dummyNode.width = maxWidth
        }
        if (maxHeight == null) {
            dummyNode.setHeightAuto()
        } else {
            dummyNode.height = maxHeight
        }
        // Each enum maps one-to-one onto the matching Yoga value on the inner node. These when
        // expressions are exhaustive, so a new enum constant needs a branch here as well.
        val direction = direction.evaluate(c)
        dummyNode.flexDirection = when (direction) {
            Direction.COLUMN -> YogaFlexDirection.COLUMN
            Direction.COLUMN_REVERSE -> YogaFlexDirection.COLUMN_REVERSE
            Direction.ROW -> YogaFlexDirection.ROW
            Direction.ROW_REVERSE -> YogaFlexDirection.ROW_REVERSE
        }
        dummyNode.flexWrap = when (wrap.evaluate(c)) {
            Wrap.NO_WRAP -> YogaWrap.NO_WRAP
            Wrap.WRAP -> YogaWrap.WRAP
            Wrap.WRAP_REVERSE -> YogaWrap.WRAP_REVERSE
        }
        dummyNode.alignContent = when (alignContent.evaluate(c)) {
            AlignContent.CENTER -> YogaAlign.CENTER
            AlignContent.STRETCH -> YogaAlign.STRETCH
            AlignContent.FLEX_START -> YogaAlign.FLEX_START
            AlignContent.FLEX_END -> YogaAlign.FLEX_END
            AlignContent.SPACE_AROUND -> YogaAlign.SPACE_AROUND
            AlignContent.SPACE_BETWEEN -> YogaAlign.SPACE_BETWEEN
        }
        // Children do not shrink along an axis this box scrolls in
        val affectsSingleLine = getScrollDirection().run {
            // The check follows the main axis: a column looks at vertical scrolling and a row at
            // horizontal scrolling. Example: a column in a box that scrolls only horizontally
            // still lets its children shrink.
            if (direction.isVertical) includesVertical else includesHorizontal
        }
        val justifyContent = justifyContent.evaluate(c)
        // Read once into a list, so the same visible children in the same order become Yoga nodes
        // and are paired with their results.
        val children = currentChildren().filter { it.isVisible(c) }.toList()
        dummyNode.justifyContent = when (justifyContent) {
            JustifyContent.FLEX_START -> YogaJustify.FLEX_START
            JustifyContent.CENTER -> YogaJustify.CENTER
            JustifyContent.FLEX_END -> YogaJustify.FLEX_END
            JustifyContent.SPACE_AROUND -> YogaJustify.SPACE_AROUND
            JustifyContent.SPACE_BETWEEN -> YogaJustify.SPACE_BETWEEN
            JustifyContent.SPACE_EVENLY -> YogaJustify.SPACE_EVENLY
        }
        dummyNode.alignItems = when (alignItems.evaluate(c)) {
            AlignItems.CENTER -> YogaAlign.CENTER
            AlignItems.STRETCH -> YogaAlign.STRETCH
            AlignItems.FLEX_START -> YogaAlign.FLEX_START
            AlignItems.FLEX_END -> YogaAlign.FLEX_END
            AlignItems.BASELINE -> YogaAlign.BASELINE
        }
        dummyNode.setGap(YogaGutter.ROW, rowGap.evaluate(c).toFloat())
        dummyNode.setGap(YogaGutter.COLUMN, columnGap.evaluate(c).toFloat())
        // The main-axis size becomes flexBasis and the cross-axis size becomes a maximum. For a
        // row, width is the basis and height the cap; for a column it is the other way round.
        val childNodes = children.map { child ->
            val extension = child.childExtension as ChildLayoutAttributes
            YogaNode.create(mockBox).apply {
                when (val w = child.sizeAttributes.widthSpec.source?.type) {
                    is PositionValue.Auto, PositionValue.Proportional -> setWidthAuto()
                    is PositionValue.Percent -> {
                        // A percent of a known inner width is turned into points and then reduced
                        // by the child's left and right padding. Example: 50% of 300 with paddings
                        // 10 and 10 gives 150 - 20 = 130.
                        if (maxWidth != null) {
                            val f = (w.value / 100f) * maxWidth
                            val constrained = f - child.paddings.paddingLeft.evaluate(c).toFloat() - child.paddings.paddingRight.evaluate(c).toFloat()
                            if (direction.isVertical) {
                                this.maxWidth = constrained
                            } else {
                                flexBasis = constrained
                            }
                        } else {
                            // Without a known inner width, the percentage is handed to Yoga as a
                            // percent value for Yoga to resolve.
                            if (direction.isVertical) {
                                widthPercent = w.value
                            } else {
                                flexBasisPercent = w.value
                            }
                        }
                    }
                    else -> {
                        // Any other width type is evaluated in the context and used as a cap in a
                        // column or as the basis in a row.
                        if (direction.isVertical) {
                            this.maxWidth = child.sizeAttributes.widthSpec.evaluate(c).toFloat()
                        } else {
                            flexBasis = child.sizeAttributes.widthSpec.evaluate(c).toFloat()
                        }
                    }
                }
                when (val h = child.sizeAttributes.heightSpec.source?.type) {
                    is PositionValue.Auto, PositionValue.Proportional -> setHeightAuto()
                    is PositionValue.Percent -> {
                        // Same conversion on the vertical axis. Example: 25% of 400 with paddings
                        // 5 and 15 gives 100 - 20 = 80, used as the basis in a column and as a cap
                        // in a row.
                        if (maxHeight != null) {
                            val f = (h.value / 100f) * maxHeight
                            val constrained = f - child.paddings.paddingTop.evaluate(c).toFloat() - child.paddings.paddingBottom.evaluate(c).toFloat()
                            if (direction.isVertical) {
                                flexBasis = constrained
                            } else {
                                this.maxHeight = constrained
                            }
                        } else {
                            if (direction.isVertical) {
                                flexBasisPercent = h.value
                            } else {
                                heightPercent = h.value
                            }
                        }
                    }
                    else -> {
                        if (direction.isVertical) {
                            flexBasis = child.sizeAttributes.heightSpec.evaluate(c).toFloat()
                        } else {
                            this.maxHeight = child.sizeAttributes.heightSpec.evaluate(c).toFloat()
                        }
                    }
                }
                grow = extension.grow.evaluate(c).toFloat()
                // Shrink is 0 when the box scrolls along its main axis, so overflowing children
                // keep their basis. Otherwise 1 lets them shrink to fit.
                shrink = if (affectsSingleLine) {
                    0f
                } else {
                    1f
                }
                // AUTO maps to YogaAlign.AUTO, which leaves the child to the inner node's
                // alignItems.
                alignSelf = when (extension.alignSelf.evaluate(c)) {
                    ChildLayoutAttributes.AlignSelf.FLEX_START -> YogaAlign.FLEX_START
                    ChildLayoutAttributes.AlignSelf.FLEX_END -> YogaAlign.FLEX_END
                    ChildLayoutAttributes.AlignSelf.CENTER -> YogaAlign.CENTER
                    ChildLayoutAttributes.AlignSelf.STRETCH -> YogaAlign.STRETCH
                    ChildLayoutAttributes.AlignSelf.BASELINE -> YogaAlign.BASELINE
                    ChildLayoutAttributes.AlignSelf.AUTO -> YogaAlign.AUTO
                }
                // The child's paddings are copied onto its node, so the sizes and offsets Yoga
                // reports include them.
                setPadding(YogaEdge.LEFT, child.paddings.paddingLeft.evaluate(c).toFloat())
                setPadding(YogaEdge.TOP, child.paddings.paddingTop.evaluate(c).toFloat())
                setPadding(YogaEdge.RIGHT, child.paddings.paddingRight.evaluate(c).toFloat())
                setPadding(YogaEdge.BOTTOM, child.paddings.paddingBottom.evaluate(c).toFloat())
                // Yoga calls this while sizing a child node. Width is settled first because the
                // height measurement depends on it.
                setMeasureFunction(object : YogaMeasureFunction {
                    override fun measure(
                        node: YogaNode,
                        width: Float,
                        widthMode: YogaMeasureMode,
                        height: Float,
                        heightMode: YogaMeasureMode
                    ): Size {
                        val measuredWidth = when (widthMode) {
                            YogaMeasureMode.EXACTLY -> width
                            // With no width limit, the child reports its auto content width, or
                            // its evaluated width when that is neither auto nor percent.
                            YogaMeasureMode.UNDEFINED -> measureWidthOf(ValueSpec.AutoSpec.INSTANCE, c, child = child)
                            YogaMeasureMode.AT_MOST -> {
                                // Under an upper bound, a percent child takes that share of the
                                // bound; example: 40% of 250 gives 100. Other children measure
                                // their content within a FractionSpec of the bound.
                                val widthPercent = child.sizeAttributes.widthSpec.source?.type as? PositionValue.Percent
                                if (widthPercent != null) {
                                    width * (widthPercent.value / 100f)
                                } else {
                                    measureWidthOf(ValueSpec.FractionSpec { width }, c, child = child)
                                }
                            }
                        }
                        // The shadowed context carries the chosen width for this child, so
                        // width-dependent expressions evaluated while measuring the height see it.
                        val c = c.withNodeWidth(child, measuredWidth)
                        // Unless Yoga fixes the height exactly, it is measured within a
                        // FractionSpec of the width just found.
                        val measuredHeight = when (heightMode) {
                            YogaMeasureMode.EXACTLY -> height
                            else -> measureHeightOf(ValueSpec.FractionSpec { measuredWidth }, c, child = child)
                        }
                        return Size(measuredWidth, measuredHeight)
                    }
                })
            }.let { Pair(child, it) }
        }
        // Children are added in list order, so Yoga's main-axis order matches the filtered
        // currentChildren order.
        childNodes.forEachIndexed { index, (_, childNode) ->
            dummyNode.addChild(childNode, index)
        }
        parent.direction = YogaDirection.LTR // not doing RTL here
        // The layout width is maxWidth, else childMaxHeight, else the large constant. The height
        // is maxHeight or the constant.
        parent.calculateLayout(
            maxWidth ?: childMaxHeight ?: 1.7014117E38f,
            maxHeight ?: 1.7014117E38f
        )
        // Fall back to start justification when children overflow the start edge
        if (affectsSingleLine && justifyContent != JustifyContent.FLEX_START) {
            // Start-edge overflow shows as a negative offset for ROW and COLUMN, and as a far edge
            // past the inner node's size for the reversed directions. Example: CENTER with 500 of
            // children in a 300-wide row places the first child at -100, which triggers a second
            // pass.
            val shouldReset = when (direction) {
                Direction.ROW -> childNodes.isNotEmpty() && childNodes.any { (_, node) -> node.layoutX < 0f }
                Direction.COLUMN -> childNodes.isNotEmpty() && childNodes.any { (_, node) -> node.layoutY < 0f }
                Direction.ROW_REVERSE -> childNodes.isNotEmpty() && childNodes.any { (_, node) -> node.layoutWidth + node.layoutX > dummyNode.layoutWidth }
                Direction.COLUMN_REVERSE -> childNodes.isNotEmpty() && childNodes.any { (_, node) -> node.layoutHeight + node.layoutY > dummyNode.layoutHeight }
            }
            // The second calculateLayout pass reuses the same tree with only justifyContent
            // changed, so every other setting stays as it was in the first pass.
            if (shouldReset) {
                dummyNode.justifyContent = YogaJustify.FLEX_START
                parent.calculateLayout(
                    maxWidth ?: childMaxHeight ?: 1.7014117E38f,
                    maxHeight ?: 1.7014117E38f
                )
            }
        }
        // The inner node's size is the content size. The children's layoutX and layoutY are taken
        // as Yoga reports them, relative to the inner node.
        val contentSize = JGOBoxSize(
            dummyNode.layoutWidth,
            dummyNode.layoutHeight
        )
        return Pair(
            contentSize,
            childNodes.associate { (child, childNode) ->
                child to FlexChildrenLayoutResult(
                    JGOBoxSize(childNode.layoutWidth, childNode.layoutHeight),
                    JGOBoxOffset(childNode.layoutX, childNode.layoutY)
                )
            }
        )
    }

    /**
     * Per-child flex settings, created by createChildExtension. Its attributes are created on the
     * child box, so they are read from the child's model and evaluated for that child.
     */
    class ChildLayoutAttributes(child: JGOBox, childJson: JGOAbstractBoxModel) : JGOChildExtension {
        enum class AlignSelf(val jsonValue: String) {
            FLEX_START(jsonValue = "start"),
            FLEX_END(jsonValue = "end"),
            CENTER(jsonValue = "center"),
            STRETCH(jsonValue = "stretch"),
            BASELINE(jsonValue = "baseline"),
            AUTO(jsonValue = "auto");

            /**
             * Converts to the matching container-level value. AUTO has no counterpart and gives
             * null.
             */
            fun toAlignItems(): AlignItems? {
                return when(this) {
                    FLEX_START -> AlignItems.FLEX_START
                    FLEX_END -> AlignItems.FLEX_END
                    CENTER -> AlignItems.CENTER
                    STRETCH -> AlignItems.STRETCH
                    BASELINE -> AlignItems.BASELINE
                    AUTO -> null
                }
            }

            override fun toString(): String {
                return jsonValue
            }
        }
        /**
         * No default is given here. The evaluated value becomes the Yoga node's grow and feeds
         * MaxChildGrow.
         */
        val grow = child.createAttribute<Double>(
            model = childJson.grow,
            key = JGONodeAttributeKey.FLEXBOX_CHILD_ATTR_GROW,
            type = JGONodeAttributeValueType.FiniteDoubleType
        )
        val alignSelf = child.createAttribute<AlignSelf>(
            model = childJson.alignSelf,
            key = JGONodeAttributeKey.FLEXBOX_CHILD_ATTR_ALIGN_SELF,
            type = ALIGN_SELF_VALUE_TYPE,
            defaultValue = AlignSelf.AUTO
        )

        /**
         * Lets key lookups reach the two child attributes; any other key gives null.
         */
        override fun getAttribute(attrKey: JGONodeAttributeKey): JGONodeAttribute<*, *>? {
            return when(attrKey) {
                JGONodeAttributeKey.FLEXBOX_CHILD_ATTR_GROW -> grow
                JGONodeAttributeKey.FLEXBOX_CHILD_ATTR_ALIGN_SELF -> alignSelf
                else -> null
            }
        }

        companion object {
            /**
             * The fallback is AUTO, the same as the alignSelf attribute's defaultValue.
             */
            val ALIGN_SELF_VALUE_TYPE = JGONodeAttributeValueType.EnumType(
                AlignSelf.values(), { it.jsonValue }, AlignSelf.AUTO
            )

        }
    }

    /**
     * Measured height plus the child's top and bottom padding, as used by the sum and max rules.
     * Example: measured 40 with paddings 4 and 6 gives 50.
     */
    fun outerHeightOf(size: ValueSpec, context: JGOExpressionContext, child: JGOBox): Float {
        return measureHeightOf(size, context, child) + child.paddings.paddingTop.evaluate(context).toFloat() + child.paddings.paddingBottom.evaluate(context).toFloat()
    }

    /**
     * Width counterpart of outerHeightOf, adding left and right padding.
     */
    fun outerWidthOf(size: ValueSpec, context: JGOExpressionContext, child: JGOBox): Float {
        return measureWidthOf(size, context, child) + child.paddings.paddingLeft.evaluate(context).toFloat() + child.paddings.paddingRight.evaluate(context).toFloat()
    }

    /**
     * Auto and percent widths ask the child for its content width under the given spec. Every
     * other type, including Proportional, returns the evaluated width without looking at content.
     */
    fun measureWidthOf(size: ValueSpec, context: JGOExpressionContext, child: JGOBox): Float {
        return when(child.sizeAttributes.widthSpec.source?.type) {
            is PositionValue.Auto, is PositionValue.Percent -> child.provideContentWidth(size, context)
            else -> child.sizeAttributes.widthSpec.evaluate(context).toFloat()
        }
    }

    /**
     * Same split for heights, using provideContentHeight for auto and percent.
     */
    fun measureHeightOf(size: ValueSpec, context: JGOExpressionContext, child: JGOBox): Float {
        return when(child.sizeAttributes.heightSpec.source?.type) {
            is PositionValue.Auto, is PositionValue.Percent -> child.provideContentHeight(size, context)
            else -> child.sizeAttributes.heightSpec.evaluate(context).toFloat()
        }
    }

    /**
     * Enum value types, each given a fallback constant: ROW for direction, FLEX_START for
     * justification, STRETCH for item alignment, FLEX_START for line alignment and NO_WRAP for
     * wrap.
     */
    companion object {
        val DIRECTION_VALUE_TYPE = JGONodeAttributeValueType.EnumType(
            Direction.values(), { it.jsonValue }, Direction.ROW
        )

        val JUSTIFY_CONTENT_VALUE_TYPE = JGONodeAttributeValueType.EnumType(
            JustifyContent.values(), { it.jsonValue }, JustifyContent.FLEX_START
        )

        val ALIGN_ITEMS_VALUE_TYPE = JGONodeAttributeValueType.EnumType(
            AlignItems.values(), { it.jsonValue }, AlignItems.STRETCH
        )

        val ALIGN_CONTENT_VALUE_TYPE = JGONodeAttributeValueType.EnumType(
            AlignContent.values(), { it.jsonValue }, AlignContent.FLEX_START
        )

        val WRAP_VALUE_TYPE = JGONodeAttributeValueType.EnumType(
            Wrap.values(), { it.jsonValue }, Wrap.NO_WRAP
        )

    }
}
