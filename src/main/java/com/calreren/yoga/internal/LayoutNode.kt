/*
 * Computes flexbox layout over a tree of nodes. calculateLayout sizes the root, then layout
 * recurses: a node with a measure function asks it for a size, reusing a one-entry cache, while a
 * container finds each child's flex basis (basisOf may lay the child out once to measure it),
 * breaks children into lines, shares main-axis space in flexLine, justifies, sizes and aligns
 * lines on the cross axis, mirrors reversed axes and places absolute children last. An owner
 * writes basis and target into each child before using them, so those fields hold only values from
 * the owner's current pass. Relative insets are added after placement, and rounding runs once over
 * the whole tree at the end.
 */
package com.calreren.yoga.internal

import com.calreren.yoga.enums.YogaPositionType
import com.calreren.yoga.enums.YogaUnit
import com.calreren.yoga.internal.enums.YGAlign
import com.calreren.yoga.internal.enums.YGDimension
import com.calreren.yoga.internal.enums.YGDirection
import com.calreren.yoga.internal.enums.YGDisplay
import com.calreren.yoga.internal.enums.YGEdge
import com.calreren.yoga.internal.enums.YGFlexDirection
import com.calreren.yoga.internal.enums.YGGutter
import com.calreren.yoga.internal.enums.YGJustify
import com.calreren.yoga.internal.enums.YGMeasureMode
import com.calreren.yoga.internal.enums.YGWrap
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

/**
 * Short names for the engine enums, used throughout to keep axis code compact.
 */
private val W = YGDimension.YGDimensionWidth
private val H = YGDimension.YGDimensionHeight
private val ROW = YGFlexDirection.YGFlexDirectionRow
private val COLUMN = YGFlexDirection.YGFlexDirectionColumn
private val EXACTLY = YGMeasureMode.YGMeasureModeExactly
private val AT_MOST = YGMeasureMode.YGMeasureModeAtMost
private val UNDEFINED = YGMeasureMode.YGMeasureModeUndefined

// Indexed by YGFlexDirection: the edge an axis starts from and the edge it ends at.
private val LEADING = arrayOf(YGEdge.YGEdgeTop, YGEdge.YGEdgeBottom, YGEdge.YGEdgeLeft, YGEdge.YGEdgeRight)
/**
 * For example, LEADING[Row] is Left and TRAILING[Row] is Right, while RowReverse swaps them; this
 * only holds while the YGFlexDirection ordinals are column, column-reverse, row, row-reverse.
 */
private val TRAILING = arrayOf(YGEdge.YGEdgeBottom, YGEdge.YGEdgeTop, YGEdge.YGEdgeRight, YGEdge.YGEdgeLeft)

/**
 * The code treats values 2 and 3 as row directions and odd values as reversed; layout flips a row
 * between LTR and RTL by toggling the low bit.
 */
private fun YGFlexDirection.isRow() = value >= 2
private fun YGFlexDirection.isReverse() = value % 2 == 1
private fun YGFlexDirection.dim() = if (isRow()) W else H
/**
 * Needed because NaN never equals NaN, so two unbounded sizes would otherwise never match a cached
 * one.
 */
private fun same(a: Float, b: Float) = a == b || a.isNaN() && b.isNaN()

/**
 * A node of the flex layout tree: its style, its children and, after calculateLayout, its size
 * (border box) and its offset from the owner's border-box corner. Sizes and offsets follow CSS
 * flexbox with border-box sizing; a node with a measure function is a leaf sized by it.
 */
open class LayoutNode(val config: YogaConfig) {
    // Written only through the updateStyle overloads below, which mark the node dirty on a real
    // change.
    val style = YGStyle()
    val children = ArrayList<LayoutNode>()
    // Set only by insertChild; markDirty follows it upward.
    var owner: LayoutNode? = null
        private set
    // Takes the inner (content-box) width and height with their modes; when set, layout never lays
    // out this node's children.
    protected var measure: ((Float, YGMeasureMode, Float, YGMeasureMode) -> Size)? = null
    // layoutX and layoutY are relative to the owner's border-box corner and include this node's
    // own margin.
    var layoutX = 0f
        private set
    var layoutY = 0f
        private set
    // NaN until the first layout; hide sets it to 0.
    var layoutWidth = Float.NaN
        private set
    var layoutHeight = Float.NaN
        private set

    // Starts true, so the first layout always calls measure instead of trusting the empty cache.
    private var dirty = true
    // Keeps only the last call's inputs and result; any change in inner size or mode triggers a
    // fresh measure.
    private val cache = MeasureCache()
    // Handed to each child as ownerDirection, so INHERIT resolves to the nearest ancestor with a
    // set direction, or LTR at the root.
    private var resolvedDirection = YGDirection.YGDirectionLTR
    // basis and target are written by the owner: basis in basisOf, target in flexLine, both as
    // main-axis border-box sizes.
    private var basis = 0f
    private var target = 0f

    fun insertChild(child: LayoutNode, index: Int) {
        // Throws IndexOutOfBoundsException unless 0 <= index <= children.size, before owner or
        // dirty state are touched.
        children.add(index, child)
        child.owner = this
        markDirty()
    }

    /**
     * Marks this node and its owners as needing layout; a leaf then measures again.
     */
    fun markDirty() {
        // The walk stops at the first node already dirty, which assumes its owners are dirty as
        // well; layout clears the flag on a child before clearing it on its owner, which keeps
        // that true.
        var node: LayoutNode? = this
        while (node != null && !node.dirty) {
            node.dirty = true
            node = node.owner
        }
    }

    protected fun <T> updateStyle(value: T, changed: (YGStyle?, T) -> Boolean, setter: (YGStyle?, T) -> Unit) {
        // style is handed over as nullable only because the lambdas take YGStyle?; it is never
        // null here.
        if (changed(style, value)) {
            setter(style, value)
            markDirty()
        }
    }

    protected fun <T : Enum<T>> updateStyle(value: T, field: (YGStyle) -> YGStyle.BitfieldRef<T>) {
        // The bitfield reference is fetched once, so the compare and the write go to the same
        // field.
        val ref = field(style)
        if (ref.get() != value) {
            ref.set(value)
            markDirty()
        }
    }

    protected fun <E : Enum<E>> updateStyle(slots: EnumSlots<E>, index: E, value: YGStyleValue) {
        // Compares with YGStyleValue equality, so writing an equal value and unit leaves the node
        // clean.
        if (slots[index] != value) {
            slots[index] = value
            markDirty()
        }
    }

    /**
     * Lays out the tree in an owner of the given size (NaN for unbounded). The node's own width
     * and height win, a max size bounds it, and otherwise it takes the owner's size. Positions are
     * rounded to the pixel grid unless the config's pointScaleFactor is 0.
     */
    fun calculateLayout(width: Float, height: Float) {
        // The height is resolved against the given height, but its margins resolve against the
        // width, as they do everywhere here.
        val w = rootSize(W, width, width)
        val h = rootSize(H, height, width)
        // The owner's size is passed as both the available size and the size that percentages
        // resolve against.
        layout(w.first, w.second, h.first, h.second, YGDirection.YGDirectionLTR, width, height)
        // The root sits at its own left and top margins; layout computed only its size.
        layoutX = margin(YGEdge.YGEdgeLeft, width)
        layoutY = margin(YGEdge.YGEdgeTop, width)
        // Relative insets on the root shift it after its margin has been applied.
        offsetRelative(width, height)
        // Starts at the origin, so each node's absolute corner is its owners' offsets added up.
        if (config.pointScaleFactor != 0f) round(0.0, 0.0, config.pointScaleFactor.toDouble())
    }

    private fun rootSize(d: YGDimension, owner: Float, ownerWidth: Float): Pair<Float, YGMeasureMode> {
        // Width 300 with no fixed or max width and margins of 10 on each side gives 280 EXACTLY;
        // an owner width of NaN gives NaN UNDEFINED.
        val fixed = style.dimension[d].resolve(owner)
        val max = style.maxDimension[d].resolve(owner)
        return when {
            !fixed.isNaN() -> fixed to EXACTLY
            !max.isNaN() -> max to AT_MOST
            owner.isNaN() -> owner to UNDEFINED
            else -> owner - marginAxis(if (d == W) ROW else COLUMN, ownerWidth) to EXACTLY
        }
    }

    // An edge that resolves to NaN counts as 0, so unset margins, paddings and borders add
    // nothing.
    private fun edge(slots: EnumSlots<YGEdge>, e: YGEdge, ownerWidth: Float) =
        slots[e].resolve(ownerWidth).let { if (it.isNaN()) 0f else it }

    private fun margin(e: YGEdge, ownerWidth: Float) = edge(style.margin, e, ownerWidth)

    // Borders are resolved against 0, and negative values become 0.
    private fun border(e: YGEdge) = max(0f, edge(BorderGetter(style), e, 0f))

    // Negative padding is floored to 0, as borders are.
    private fun padBorder(e: YGEdge, ownerWidth: Float) = max(0f, edge(style.padding, e, ownerWidth)) + border(e)

    // For ROW this is the left plus the right margin; for COLUMN, the top plus the bottom margin.
    private fun marginAxis(axis: YGFlexDirection, ownerWidth: Float) =
        margin(LEADING[axis.ordinal], ownerWidth) + margin(TRAILING[axis.ordinal], ownerWidth)

    private fun padBorderAxis(axis: YGFlexDirection, ownerWidth: Float) =
        padBorder(LEADING[axis.ordinal], ownerWidth) + padBorder(TRAILING[axis.ordinal], ownerWidth)

    // The caller passes the inner size of the gap's own axis, so a percent gap resolves against
    // it, and an unset gap counts as 0.
    private fun gap(gutter: YGGutter, ownerSize: Float) = GapGetter(style)[gutter].resolve(ownerSize).let { if (it.isNaN()) 0f else it }

    /**
     * Clamps a border-box size between the min and max sizes, and never below padding and border.
     */
    private fun bound(d: YGDimension, value: Float, ownerSize: Float, padBorder: Float): Float {
        // A NaN max or min fails both comparisons, so an unset limit has no effect, and a NaN
        // value stays NaN through kotlin.math.max.
        var v = value
        val max = style.maxDimension[d].resolve(ownerSize)
        val min = style.minDimension[d].resolve(ownerSize)
        if (v > max) v = max
        // Min is applied after max, so min wins when they clash: value 50, max 40, min 60 gives
        // 60, and a padBorder of 70 then gives 70.
        if (v < min) v = min
        return max(v, padBorder)
    }

    // An unbounded size stays NaN; otherwise, with avail 100, max 80 and padBorder 10, the result
    // is 70, never below 0.
    private fun inner(d: YGDimension, avail: Float, padBorder: Float, ownerSize: Float) =
        if (avail.isNaN()) avail else max(0f, bound(d, avail, ownerSize, 0f) - padBorder)

    // A max size turns an unbounded axis into AT_MOST max and lowers a bounded size: 200 AT_MOST
    // with max 150 gives 150 AT_MOST.
    private fun constrain(d: YGDimension, size: Float, mode: YGMeasureMode, ownerSize: Float): Pair<Float, YGMeasureMode> {
        val max = style.maxDimension[d].resolve(ownerSize)
        return when {
            max.isNaN() -> size to mode
            mode == UNDEFINED -> max to AT_MOST
            else -> min(size, max) to mode
        }
    }

    // An explicit flexGrow wins; otherwise a positive flex is the grow factor, so flex 2 grows
    // with weight 2.
    private fun growFactor() = when {
        !style.flexGrow.isUndefined -> style.flexGrow.value
        style.flex.value > 0f -> style.flex.value
        else -> 0f
    }

    // An explicit flexShrink wins; otherwise a negative flex gives the shrink factor, so flex -2
    // shrinks with weight 2, and a positive flex shrinks by 0.
    private fun shrinkFactor() = when {
        !style.flexShrink.isUndefined -> style.flexShrink.value
        style.flex.value < 0f -> -style.flex.value
        else -> 0f
    }

    // A positive flex without a point or percent basis takes a basis of 0 points, so all of its
    // size comes from growing.
    private fun flexBasisValue() = when {
        style.flexBasis.unit == YogaUnit.POINT || style.flexBasis.unit == YogaUnit.PERCENT -> style.flexBasis
        style.flex.value > 0f -> YGStyleValue(0f, YogaUnit.POINT)
        else -> YGStyleValue.AUTO
    }

    // Called on the owner with one of its children: the child's alignSelf, or the owner's
    // alignItems when alignSelf is AUTO.
    private fun alignOf(child: LayoutNode) =
        AlignSelfFunction(child.style).get().let { if (it == YGAlign.YGAlignAuto) AlignItemsFunction(style).get() else it }

    private fun isHidden() = DisplayFunction(style).get() == YGDisplay.YGDisplayNone

    // row picks the x axis and its width; otherwise the y axis and height. pos and size read the
    // same pairs.
    private fun place(row: Boolean, value: Float) {
        if (row) layoutX = value else layoutY = value
    }

    private fun pos(row: Boolean) = if (row) layoutX else layoutY

    private fun size(row: Boolean) = if (row) layoutWidth else layoutHeight

    /**
     * Sizes this node in the available border-box size; modes say whether a size is exact, a
     * bound, or absent. Children are sized and placed as well.
     */
    private fun layout(
        availW: Float, wMode: YGMeasureMode, availH: Float, hMode: YGMeasureMode,
        ownerDirection: YGDirection, ownerW: Float, ownerH: Float
    ) {
        // The root passes LTR, so INHERIT at the top resolves to LTR.
        resolvedDirection = DirectionFunction(style).get().let { if (it == YGDirection.YGDirectionInherit) ownerDirection else it }
        // Padding percentages on both axes resolve against the owner's width.
        val padW = padBorderAxis(ROW, ownerW)
        val padH = padBorderAxis(COLUMN, ownerW)
        val measureFn = measure
        if (measureFn != null) {
            // With both sizes exact nothing needs measuring, so the cache is neither read nor
            // written and the given sizes are used.
            if (wMode != EXACTLY || hMode != EXACTLY) {
                // kotlin.math.max passes NaN through, so an unbounded size reaches measure as NaN,
                // and a bounded one is floored at 0.
                val innerW = max(0f, availW - padW)
                val innerH = max(0f, availH - padH)
                // The cache is reused only when the node is clean and the inner sizes (NaN
                // matching NaN) and both modes equal the last call.
                if (dirty || !same(cache.availableWidth, innerW) || !same(cache.availableHeight, innerH) ||
                    cache.widthMode != wMode || cache.heightMode != hMode
                ) {
                    val measured = measureFn(innerW, wMode, innerH, hMode)
                    cache.availableWidth = innerW
                    cache.availableHeight = innerH
                    cache.widthMode = wMode
                    cache.heightMode = hMode
                    cache.computedWidth = measured.width
                    cache.computedHeight = measured.height
                }
            }
            // A measured size gets padding and border added back and is then clamped: availW 100
            // AT_MOST, padW 10 and a measured width of 50 give 60.
            layoutWidth = bound(W, if (wMode == EXACTLY) availW else cache.computedWidth + padW, ownerW, padW)
            layoutHeight = bound(H, if (hMode == EXACTLY) availH else cache.computedHeight + padH, ownerH, padH)
            dirty = false
            // Children of a measured node are never laid out, so their layout fields keep whatever
            // they held before.
            return
        }

        val axis = FlexDirectionFunction(style).get()
        val rtl = resolvedDirection == YGDirection.YGDirectionRTL
        // In RTL a row runs the other way: Row becomes RowReverse and back, while columns are
        // unchanged.
        val main = if (rtl && axis.isRow()) YGFlexDirection.values()[axis.value xor 1] else axis
        // For a column main axis the cross axis is a row, reversed in RTL so that cross-start lies
        // on the right.
        val cross = if (main.isRow()) COLUMN else if (rtl) YGFlexDirection.YGFlexDirectionRowReverse else ROW
        val mainRow = main.isRow()
        val mainD = main.dim()
        val crossD = cross.dim()
        val availMain = if (mainRow) availW else availH
        val availCross = if (mainRow) availH else availW
        val mainMode = if (mainRow) wMode else hMode
        val crossMode = if (mainRow) hMode else wMode
        val ownerMain = if (mainRow) ownerW else ownerH
        val ownerCross = if (mainRow) ownerH else ownerW
        val padMain = if (mainRow) padW else padH
        val padCross = if (mainRow) padH else padW
        val innerMain = inner(mainD, availMain, padMain, ownerMain)
        val innerCross = inner(crossD, availCross, padCross, ownerCross)
        val innerW = if (mainRow) innerMain else innerCross
        val innerH = if (mainRow) innerCross else innerMain
        val wrap = FlexWrapFunction(style).get()
        // Items on a row are separated by the column gutter, and lines of a row are separated by
        // the row gutter; for columns it is the other way round.
        val mainGap = gap(if (mainRow) YGGutter.YGGutterColumn else YGGutter.YGGutterRow, innerMain)
        val crossGap = gap(if (mainRow) YGGutter.YGGutterRow else YGGutter.YGGutterColumn, innerCross)
        // Stretched items can be given the container's cross size up front only with an exact
        // cross size and a single line.
        val crossStretches = crossMode == EXACTLY && wrap == YGWrap.YGWrapNoWrap

        val flow = ArrayList<LayoutNode>()
        val absolute = ArrayList<LayoutNode>()
        for (child in children) when {
            // Hidden children take up no space and get zeroed layouts; absolute ones are placed
            // after the container's size is known.
            child.isHidden() -> child.hide()
            child.style.positionType == YogaPositionType.ABSOLUTE -> absolute.add(child)
            else -> {
                // basisOf may lay the child out to measure it, so children get laid out here
                // before flexing.
                child.basis = basisOf(child, main, innerW, innerH, crossStretches)
                flow.add(child)
            }
        }

        // A LayoutState is one flex line: order counts its items, width is the main size they
        // take, marginRight their size after flexing and marginBottom the line's cross size.
        val lines = ArrayList<LayoutState>()
        // Each line takes at least one item, so an item wider than innerMain gets a line to
        // itself. With NoWrap, or an unbounded innerMain where the comparison is false, all items
        // share one line. With innerMain 100, a gap of 10 and three items of 40, the line reaches
        // 90 after two items and the third would make 140, so it starts a second line.
        var next = 0
        while (next < flow.size) {
            val line = LayoutState()
            while (next < flow.size) {
                val child = flow[next]
                // The outer size is the min/max-clamped basis plus margins, as CSS uses for its
                // hypothetical main size.
                val outer = child.bound(mainD, child.basis, innerMain, child.padBorderAxis(main, innerW)) + child.marginAxis(main, innerW)
                val gapBefore = if (line.order > 0) mainGap else 0f
                if (wrap != YGWrap.YGWrapNoWrap && line.order > 0 && line.width + gapBefore + outer > innerMain) break
                line.width += gapBefore + outer
                line.order++
                line.children.add(child)
                next++
            }
            lines.add(line)
        }

        for (line in lines) {
            var avail = innerMain
            // With a bounded or unbounded main size the line may settle between the min and max
            // inner sizes: content under the min stretches to it, content over the max is squeezed
            // to it.
            if (mainMode != EXACTLY) {
                val minInner = style.minDimension[mainD].resolve(ownerMain) - padMain
                val maxInner = style.maxDimension[mainD].resolve(ownerMain) - padMain
                if (line.width < minInner) avail = minInner else if (line.width > maxInner) avail = maxInner
            }
            // With no bound at all the line keeps its content size, so nothing grows or shrinks.
            if (avail.isNaN()) avail = line.width
            // n items have n - 1 gaps; an empty line is never built, so order is at least 1.
            val gaps = mainGap * (line.order - 1)
            flexLine(line.children, avail, line.width, gaps, main, innerW, innerMain)
            var used = gaps
            for (child in line.children) used += child.target + child.marginAxis(main, innerW)
            line.marginRight = used
            var remaining = avail - used
            // Unless the main size is exact, the container shrinks to its content, so only the
            // space up to the min size is justified: 120 used with a min inner size of 150 leaves
            // 30, and with no min it leaves 0.
            if (mainMode != EXACTLY && remaining > 0f) {
                val toMin = style.minDimension[mainD].resolve(ownerMain) - padMain - used
                remaining = if (toMin > 0f) toMin else 0f
            }
            val n = line.order
            var lead = 0f
            var between = 0f
            // With 60 left over and 3 items: SpaceBetween puts 30 between items; SpaceAround puts
            // 20 between and 10 before the first; SpaceEvenly puts 15 before and between. Negative
            // space makes Center and FlexEnd overflow, and SpaceAround and SpaceEvenly then
            // center.
            when (JustifyContentFunction(style).get()) {
                YGJustify.YGJustifyFlexStart -> {}
                YGJustify.YGJustifyCenter -> lead = remaining / 2
                YGJustify.YGJustifyFlexEnd -> lead = remaining
                YGJustify.YGJustifySpaceBetween -> if (remaining > 0f && n > 1) between = remaining / (n - 1)
                YGJustify.YGJustifySpaceAround -> if (remaining > 0f) {
                    between = remaining / n
                    lead = between / 2
                } else lead = remaining / 2
                YGJustify.YGJustifySpaceEvenly -> if (remaining > 0f) {
                    between = remaining / (n + 1)
                    lead = between
                } else lead = remaining / 2
            }
            // Positions grow from the axis's leading edge, which is the right or bottom edge for
            // reversed axes; the mirroring near the end turns them into left/top offsets.
            var pos = padBorder(LEADING[main.ordinal], ownerW) + lead
            var lineCross = 0f
            var ascent = 0f
            var descent = 0f
            for (child in line.children) {
                pos += child.margin(LEADING[main.ordinal], innerW)
                child.place(mainRow, pos)
                // The gap is added after each item, including the last, but pos is not read again
                // afterwards.
                pos += child.target + child.margin(TRAILING[main.ordinal], innerW) + between + mainGap
                val margins = child.marginAxis(cross, innerW)
                // A child's explicit cross size gives an exact mode; a percent resolves against
                // the inner cross size.
                var size = child.style.dimension[crossD].resolve(innerCross)
                var mode = EXACTLY
                val ratio = child.style.aspectRatio.value
                // The aspect ratio is width over height: on a row, a target of 100 with ratio 2
                // gives a height of 50; on a column the main size is multiplied instead.
                if (size.isNaN() && !ratio.isNaN()) size = if (mainRow) child.target / ratio else child.target * ratio
                if (size.isNaN()) {
                    // With no size, the item is offered the line's full cross space minus its
                    // margins; stretched items keep that exactly, others get it as a bound, or an
                    // unbounded mode if the space is NaN, lowered by their max.
                    size = innerCross - margins
                    if (!crossStretches || alignOf(child) != YGAlign.YGAlignStretch) {
                        val bounded = child.constrain(crossD, size, if (size.isNaN()) UNDEFINED else AT_MOST, innerCross)
                        size = bounded.first
                        mode = bounded.second
                    }
                }
                // The main size is always passed as the exact target from flexLine.
                if (mainRow) child.layout(child.target, EXACTLY, size, mode, resolvedDirection, innerW, innerH)
                else child.layout(size, mode, child.target, EXACTLY, resolvedDirection, innerW, innerH)
                val outer = child.size(!mainRow) + margins
                lineCross = max(lineCross, outer)
                // Only rows align to baselines; ascent above and descent below are tracked
                // separately so the line fits both the tallest top and the deepest bottom.
                if (mainRow && alignOf(child) == YGAlign.YGAlignBaseline) {
                    val a = child.ascent(innerW)
                    ascent = max(ascent, a)
                    descent = max(descent, outer - a)
                }
            }
            line.marginBottom = max(lineCross, ascent + descent)
        }

        // The main content size is the widest line; the cross content size is the sum of line
        // sizes plus gaps between lines, and both are 0 with no lines.
        val contentMain = lines.maxOfOrNull { it.marginRight } ?: 0f
        val contentCross = lines.fold(crossGap * max(0, lines.size - 1)) { acc, line -> acc + line.marginBottom }
        val sizeMain = fit(mainD, mainMode, availMain, innerMain, contentMain, padMain, ownerMain)
        val sizeCross = fit(crossD, crossMode, availCross, innerCross, contentCross, padCross, ownerCross)
        layoutWidth = if (mainRow) sizeMain else sizeCross
        layoutHeight = if (mainRow) sizeCross else sizeMain

        // The inner cross size is recomputed from the final size, because an AT_MOST or UNDEFINED
        // container only now knows its cross size.
        val innerCrossFinal = sizeCross - padCross
        val wrapReverse = wrap == YGWrap.YGWrapWrapReverse
        // wrap-reverse swaps the cross start and end edges, so lines stack from the other side.
        val crossStart = if (wrapReverse) TRAILING[cross.ordinal] else LEADING[cross.ordinal]
        val crossEnd = if (wrapReverse) LEADING[cross.ordinal] else TRAILING[cross.ordinal]
        var lead = 0f
        var between = 0f
        var extra = 0f
        if (wrap == YGWrap.YGWrapNoWrap) {
            // A single line takes the whole inner cross size, so items align and stretch within
            // the container rather than within their content.
            lines.firstOrNull()?.marginBottom = innerCrossFinal
        } else {
            val remaining = innerCrossFinal - contentCross
            when (AlignContentFunction(style).get()) {
                YGAlign.YGAlignFlexEnd -> lead = remaining
                YGAlign.YGAlignCenter -> lead = remaining / 2
                YGAlign.YGAlignStretch -> if (remaining > 0f) extra = remaining / lines.size
                YGAlign.YGAlignSpaceBetween -> if (remaining > 0f && lines.size > 1) between = remaining / (lines.size - 1)
                YGAlign.YGAlignSpaceAround -> if (remaining > 0f) {
                    between = remaining / lines.size
                    lead = between / 2
                }
                else -> {}
            }
        }
        var linePos = padBorder(crossStart, ownerW) + lead
        for (line in lines) {
            val lineCross = line.marginBottom + extra
            var ascent = 0f
            // Baselines are measured again after the lines are sized, since the passes above may
            // have changed child heights.
            if (mainRow) for (child in line.children) {
                if (alignOf(child) == YGAlign.YGAlignBaseline) ascent = max(ascent, child.ascent(innerW))
            }
            for (child in line.children) {
                val align = alignOf(child)
                val marginStart = child.margin(crossStart, innerW)
                val marginEnd = child.margin(crossEnd, innerW)
                // Only items with no cross size and no aspect ratio stretch, and they are laid out
                // again only when the stretched size differs, keeping their main size exact.
                if (align == YGAlign.YGAlignStretch && child.style.dimension[crossD].resolve(innerCross).isNaN() &&
                    child.style.aspectRatio.isUndefined
                ) {
                    val size = lineCross - marginStart - marginEnd
                    if (size != child.size(!mainRow)) {
                        if (mainRow) child.layout(child.layoutWidth, EXACTLY, size, EXACTLY, resolvedDirection, innerW, innerH)
                        else child.layout(size, EXACTLY, child.layoutHeight, EXACTLY, resolvedDirection, innerW, innerH)
                    }
                }
                // The space left beside the item inside its line decides the centered or end
                // offset; it can be negative when an item is larger than its line.
                val free = lineCross - marginStart - marginEnd - child.size(!mainRow)
                val offset = when (align) {
                    YGAlign.YGAlignCenter -> free / 2
                    YGAlign.YGAlignFlexEnd -> free
                    // Baseline items drop so that every baseline in the line sits at the largest
                    // ascent.
                    YGAlign.YGAlignBaseline -> if (mainRow) ascent - child.ascent(innerW) else 0f
                    else -> 0f
                }
                child.place(!mainRow, linePos + marginStart + offset)
            }
            linePos += lineCross + crossGap + between
        }

        val flipMain = main.isReverse()
        // The cross axis is mirrored when exactly one of a reversed cross axis and wrap-reverse
        // applies, since wrap-reverse already swapped crossStart and crossEnd above.
        val flipCross = cross.isReverse() != wrapReverse
        for (child in flow) {
            // Mirroring keeps the item inside the box: sizeMain 100 and an item at 10 with size 20
            // ends at 70.
            if (flipMain) child.place(mainRow, sizeMain - child.pos(mainRow) - child.size(mainRow))
            if (flipCross) child.place(!mainRow, sizeCross - child.pos(!mainRow) - child.size(!mainRow))
            // Relative insets are added after mirroring, so left always shifts right and top
            // always shifts down.
            child.offsetRelative(innerW, innerH)
        }
        for (child in absolute) {
            // Absolute children come last because they read this node's final layoutWidth and
            // layoutHeight.
            positionAbsolute(child, main, cross, flipMain, flipCross, ownerW, padW, padH)
        }
        // Cleared only after all children are laid out, so a child is clean before its owner.
        dirty = false
    }

    private fun fit(
        d: YGDimension, mode: YGMeasureMode, avail: Float, inner: Float, content: Float, padBorder: Float, ownerSize: Float
    ) = when (mode) {
        // AT_MOST fits the content but never beyond the bound or below padBorder: avail 200,
        // padBorder 10, inner 190 and content 250 give min(200, 260), which is 200.
        EXACTLY -> bound(d, avail, ownerSize, padBorder)
        AT_MOST -> max(min(inner + padBorder, bound(d, content + padBorder, ownerSize, padBorder)), padBorder)
        else -> bound(d, content + padBorder, ownerSize, padBorder)
    }

    /**
     * The child's flex basis: its flex-basis, else its size on the main axis, else its measured
     * content size.
     */
    private fun basisOf(child: LayoutNode, main: YGFlexDirection, innerW: Float, innerH: Float, crossStretches: Boolean): Float {
        val mainRow = main.isRow()
        val innerMain = if (mainRow) innerW else innerH
        val padBorder = child.padBorderAxis(main, innerW)
        // A percent basis resolves against the inner main size; a basis that resolves to NaN, as
        // AUTO does here, falls back to the main-axis dimension.
        val fixed = child.flexBasisValue().resolve(innerMain).let {
            if (it.isNaN()) child.style.dimension[main.dim()].resolve(innerMain) else it
        }
        // Only padding and border floor the basis here; min and max are applied later, where basis
        // is used in line breaking and flexLine.
        if (!fixed.isNaN()) return max(fixed, padBorder)
        val marginW = child.marginAxis(ROW, innerW)
        val marginH = child.marginAxis(COLUMN, innerW)
        var w = child.style.dimension[W].resolve(innerW)
        var h = child.style.dimension[H].resolve(innerH)
        // A stretched item is measured with the cross size it will receive, so content that wraps
        // gets the right height or width.
        if (crossStretches && alignOf(child) == YGAlign.YGAlignStretch) {
            if (mainRow && h.isNaN()) h = innerH - marginH
            if (!mainRow && w.isNaN()) w = innerW - marginW
        }
        val ratio = child.style.aspectRatio.value
        // With a known cross size the ratio gives the basis directly: on a row, a height of 50
        // with ratio 2 gives 100.
        if (mainRow && !h.isNaN() && !ratio.isNaN()) return max(h * ratio, padBorder)
        if (!mainRow && !w.isNaN() && !ratio.isNaN()) return max(w / ratio, padBorder)
        var wMode = EXACTLY
        var hMode = EXACTLY
        // An unsized axis is offered the inner size minus margins as a bound, or is left unbounded
        // when that size is NaN.
        if (w.isNaN()) {
            w = innerW - marginW
            wMode = if (w.isNaN()) UNDEFINED else AT_MOST
        }
        if (h.isNaN()) {
            h = innerH - marginH
            hMode = if (h.isNaN()) UNDEFINED else AT_MOST
        }
        val width = child.constrain(W, w, wMode, innerW)
        val height = child.constrain(H, h, hMode, innerH)
        // This full layout of the child is only a measurement; the child is laid out again at its
        // flexed size in the line pass.
        child.layout(width.first, width.second, height.first, height.second, resolvedDirection, innerW, innerH)
        return max(child.size(mainRow), padBorder)
    }

    /**
     * Resolves the main sizes (target) of one line's items: free space goes out by flex-grow, or
     * is taken back by flex-shrink times basis, and items hitting a min or max size are frozen
     * there before the rest is shared again.
     */
    private fun flexLine(
        items: List<LayoutNode>, avail: Float, hypothetical: Float, gaps: Float,
        main: YGFlexDirection, innerW: Float, innerMain: Float
    ) {
        val d = main.dim()
        // growing is false when avail equals hypothetical as well; items are then all frozen at
        // their basis below.
        val growing = avail > hypothetical
        val frozen = BooleanArray(items.size)
        val violations = FloatArray(items.size)
        items.forEachIndexed { k, child ->
            child.target = child.bound(d, child.basis, innerMain, child.padBorderAxis(main, innerW))
            // Items whose factor for this direction is 0 never change size.
            frozen[k] = avail == hypothetical || (if (growing) child.growFactor() else child.shrinkFactor()) == 0f
        }
        var initialFree = Float.NaN
        // Each pass freezes at least one unfrozen item: a zero total freezes all, and a nonzero
        // total comes from some unfrozen item of that sign. The loop therefore ends after at most
        // items.size passes.
        while (!frozen.all { it }) {
            var free = avail - gaps
            var factors = 0f
            var scaled = 0f
            items.forEachIndexed { k, child ->
                free -= child.marginAxis(main, innerW) + if (frozen[k]) child.target else child.basis
                if (!frozen[k]) {
                    factors += if (growing) child.growFactor() else child.shrinkFactor()
                    scaled += child.shrinkFactor() * child.basis
                }
            }
            // The first pass's free space is kept for the rule on factor sums below 1.
            if (initialFree.isNaN()) initialFree = free
            // Factors summing below 1 share out only that fraction: one item with grow 0.5 and 100
            // free gets 50.
            if (factors < 1f && abs(initialFree * factors) < abs(free)) free = initialFree * factors
            var total = 0f
            items.forEachIndexed { k, child ->
                if (!frozen[k]) {
                    val share = when {
                        // Growth is shared by grow factor; shrinking is weighted by shrink factor
                        // times basis, so with -60 free, bases of 100 and 200 and shrink 1 they
                        // lose 20 and 40.
                        growing -> free * child.growFactor() / factors
                        scaled > 0f -> free * child.shrinkFactor() * child.basis / scaled
                        else -> 0f
                    }
                    child.target = child.bound(d, child.basis + share, innerMain, child.padBorderAxis(main, innerW))
                    // A positive violation means a min size raised the item, a negative one that a
                    // max lowered it.
                    violations[k] = child.target - (child.basis + share)
                    total += violations[k]
                }
            }
            // A positive total freezes items held up by their min, a negative total those held
            // down by their max; the rest share again.
            items.indices.forEach { k ->
                if (total == 0f || total > 0f && violations[k] > 0f || total < 0f && violations[k] < 0f) frozen[k] = true
            }
        }
    }

    private fun positionAbsolute(
        child: LayoutNode, main: YGFlexDirection, cross: YGFlexDirection, flipMain: Boolean, flipCross: Boolean,
        ownerW: Float, padW: Float, padH: Float
    ) {
        // Insets and sizes resolve against the padding box, the border box minus borders.
        val boxW = layoutWidth - border(YGEdge.YGEdgeLeft) - border(YGEdge.YGEdgeRight)
        val boxH = layoutHeight - border(YGEdge.YGEdgeTop) - border(YGEdge.YGEdgeBottom)
        val inset = child.style.position
        val left = inset[YGEdge.YGEdgeLeft].resolve(boxW)
        val right = inset[YGEdge.YGEdgeRight].resolve(boxW)
        val top = inset[YGEdge.YGEdgeTop].resolve(boxH)
        val bottom = inset[YGEdge.YGEdgeBottom].resolve(boxH)
        val marginW = child.marginAxis(ROW, boxW)
        var w = child.style.dimension[W].resolve(boxW)
        var h = child.style.dimension[H].resolve(boxH)
        // With both left and right set and no width, the child fills the space between them, minus
        // its margins.
        if (w.isNaN() && !left.isNaN() && !right.isNaN()) w = boxW - left - right - marginW
        if (h.isNaN() && !top.isNaN() && !bottom.isNaN()) h = boxH - top - bottom - child.marginAxis(COLUMN, boxW)
        val ratio = child.style.aspectRatio.value
        // A missing size follows from the other through the aspect ratio; with no ratio the value
        // stays NaN.
        if (w.isNaN() && !h.isNaN()) w = h * ratio else if (h.isNaN() && !w.isNaN()) h = w / ratio
        // An unknown width is offered the container's inner width as a bound; an unknown height is
        // left unbounded.
        child.layout(
            if (w.isNaN()) layoutWidth - padW - marginW else w, if (w.isNaN()) AT_MOST else EXACTLY,
            h, if (h.isNaN()) UNDEFINED else EXACTLY, resolvedDirection, boxW, boxH
        )
        child.layoutX = when {
            !left.isNaN() -> border(YGEdge.YGEdgeLeft) + left + child.margin(YGEdge.YGEdgeLeft, boxW)
            // right counts back from the border box's right edge: width 200, border 2, right 10,
            // no margin and child width 50 give 138.
            !right.isNaN() -> layoutWidth - border(YGEdge.YGEdgeRight) - right - child.margin(YGEdge.YGEdgeRight, boxW) - child.layoutWidth
            else -> staticPos(child, true, main, cross, flipMain, flipCross, ownerW, boxW)
        }
        child.layoutY = when {
            !top.isNaN() -> border(YGEdge.YGEdgeTop) + top + child.margin(YGEdge.YGEdgeTop, boxW)
            !bottom.isNaN() -> layoutHeight - border(YGEdge.YGEdgeBottom) - bottom - child.margin(YGEdge.YGEdgeBottom, boxW) - child.layoutHeight
            else -> staticPos(child, false, main, cross, flipMain, flipCross, ownerW, boxW)
        }
    }

    /**
     * Where an absolute child without insets on this axis goes: as if it were the only item,
     * placed by justify-content on the main axis and by its alignment on the cross axis.
     */
    private fun staticPos(
        child: LayoutNode, row: Boolean, main: YGFlexDirection, cross: YGFlexDirection,
        flipMain: Boolean, flipCross: Boolean, ownerW: Float, boxW: Float
    ): Float {
        // isMain is true when the requested axis is the container's main axis.
        val isMain = row == main.isRow()
        val fraction = if (isMain) when (JustifyContentFunction(style).get()) {
            YGJustify.YGJustifyCenter, YGJustify.YGJustifySpaceAround, YGJustify.YGJustifySpaceEvenly -> 0.5f
            YGJustify.YGJustifyFlexEnd -> 1f
            else -> 0f
        } else when (alignOf(child)) {
            YGAlign.YGAlignCenter -> 0.5f
            YGAlign.YGAlignFlexEnd -> 1f
            else -> 0f
        }
        val axis = if (row) ROW else COLUMN
        val start = LEADING[axis.ordinal]
        // With 100 free and center, the child goes 50 past the start; on a mirrored axis FlexEnd
        // uses 1 - fraction, so it goes to the start.
        val free = size(row) - padBorderAxis(axis, ownerW) - child.size(row) - child.marginAxis(axis, boxW)
        val flip = if (isMain) flipMain else flipCross
        return padBorder(start, ownerW) + child.margin(start, boxW) + free * (if (flip) 1f - fraction else fraction)
    }

    // The top margin is added because the line pass compares outer sizes that include margins.
    private fun ascent(ownerWidth: Float) = baseline() + margin(YGEdge.YGEdgeTop, ownerWidth)

    /**
     * The first in-flow child's baseline, offset by its position; a node without one uses its
     * own height.
     */
    private fun baseline(): Float {
        // Only in-flow children count, and the search recurses down through each first child until
        // one has none.
        val first = children.firstOrNull { !it.isHidden() && it.style.positionType != YogaPositionType.ABSOLUTE }
            ?: return layoutHeight
        return first.baseline() + first.layoutY
    }

    private fun offsetRelative(ownerW: Float, ownerH: Float) {
        // Static nodes ignore insets; for others left wins over right and top over bottom, and
        // only this node moves, not its siblings.
        if (style.positionType == YogaPositionType.STATIC) return
        val inset = style.position
        val left = inset[YGEdge.YGEdgeLeft].resolve(ownerW)
        val right = inset[YGEdge.YGEdgeRight].resolve(ownerW)
        val top = inset[YGEdge.YGEdgeTop].resolve(ownerH)
        val bottom = inset[YGEdge.YGEdgeBottom].resolve(ownerH)
        // A right inset moves the node left: right 5 with no left gives -5.
        layoutX += if (!left.isNaN()) left else if (!right.isNaN()) -right else 0f
        layoutY += if (!top.isNaN()) top else if (!bottom.isNaN()) -bottom else 0f
    }

    // The whole hidden subtree is zeroed and marked clean, so a later markDirty walks up from it
    // again.
    private fun hide() {
        layoutX = 0f
        layoutY = 0f
        layoutWidth = 0f
        layoutHeight = 0f
        dirty = false
        children.forEach { it.hide() }
    }

    /**
     * Snaps edges to the pixel grid on absolute positions, so that adjacent nodes stay adjacent.
     */
    private fun round(absX: Double, absY: Double, scale: Double) {
        // x and y are the node's unrounded absolute corner, passed on to children before anything
        // is snapped.
        val x = absX + layoutX
        val y = absY + layoutY
        // Sizes come from snapped far edge minus snapped near edge, so touching boxes stay
        // touching: at scale 2, x 0.3 and width 10.4 snap to 0.5 and 10.5, giving a width of 10.
        layoutWidth = (snap(x + layoutWidth, scale) - snap(x, scale)).toFloat()
        layoutHeight = (snap(y + layoutHeight, scale) - snap(y, scale)).toFloat()
        // The offset is snapped on its own relative value, not on the absolute position used for
        // the size.
        layoutX = snap(layoutX.toDouble(), scale).toFloat()
        layoutY = snap(layoutY.toDouble(), scale).toFloat()
        children.forEach { it.round(x, y, scale) }
    }

    // Rounds half up to the nearest 1/scale: at scale 3, 1.2 becomes floor(4.1) / 3, which is 4/3.
    private fun snap(value: Double, scale: Double) = floor(value * scale + 0.5) / scale
}
