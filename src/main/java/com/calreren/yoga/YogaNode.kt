/*
 * Wraps LayoutNode for callers who use the public enums and plain floats. Each setter turns its
 * value into the engine's style form and hands it to one of LayoutNode's updateStyle overloads,
 * which mark the node and its owners dirty only when the stored value changes. Public and internal
 * enums are matched by number: a public constant's intValue indexes the internal enum's values(),
 * and the internal constant's value indexes back. The measure function is kept twice: as given,
 * for reading, and wrapped in the engine's measure lambda, which converts the modes on each call.
 * Nodes are made only through create, which ties each node to its tree's config.
 */
package com.calreren.yoga

import com.calreren.yoga.enums.YogaAlign
import com.calreren.yoga.enums.YogaDirection
import com.calreren.yoga.enums.YogaEdge
import com.calreren.yoga.enums.YogaFlexDirection
import com.calreren.yoga.enums.YogaGutter
import com.calreren.yoga.enums.YogaJustify
import com.calreren.yoga.enums.YogaMeasureMode
import com.calreren.yoga.enums.YogaUnit
import com.calreren.yoga.enums.YogaWrap
import com.calreren.yoga.internal.AlignContentFunction
import com.calreren.yoga.internal.AlignItemsFunction
import com.calreren.yoga.internal.AlignSelfFunction
import com.calreren.yoga.internal.DirectionFunction
import com.calreren.yoga.internal.FlexBasisAutoSetter
import com.calreren.yoga.internal.FlexBasisChanged
import com.calreren.yoga.internal.FlexBasisPercentChanged
import com.calreren.yoga.internal.FlexDirectionFunction
import com.calreren.yoga.internal.FlexGrowChanged
import com.calreren.yoga.internal.FlexGrowSetter
import com.calreren.yoga.internal.FlexShrinkChanged
import com.calreren.yoga.internal.FlexShrinkSetter
import com.calreren.yoga.internal.FlexWrapFunction
import com.calreren.yoga.internal.GapGetter
import com.calreren.yoga.internal.HeightAutoGetter
import com.calreren.yoga.internal.HeightGetter
import com.calreren.yoga.internal.HeightPercentGetter
import com.calreren.yoga.internal.JustifyContentFunction
import com.calreren.yoga.internal.LayoutNode
import com.calreren.yoga.internal.YGStyleValue
import com.calreren.yoga.internal.enums.YGAlign
import com.calreren.yoga.internal.enums.YGDimension
import com.calreren.yoga.internal.enums.YGDirection
import com.calreren.yoga.internal.enums.YGEdge
import com.calreren.yoga.internal.enums.YGFlexDirection
import com.calreren.yoga.internal.enums.YGGutter
import com.calreren.yoga.internal.enums.YGJustify
import com.calreren.yoga.internal.enums.YGWrap

/**
 * The public face of a layout node: style setters in the public enums and units, children, a
 * measure function for leaves, and the computed layoutX, layoutY, layoutWidth and layoutHeight.
 */
class YogaNode private constructor(tree: YogaTree) : LayoutNode(tree.config) {
    /**
     * Kept only so measureFunction can hand back what was set; layout calls the wrapping lambda in
     * measure instead.
     */
    private var measureFn: YogaMeasureFunction? = null

    val measureFunction: YogaMeasureFunction?
        get() = measureFn

    /**
     * Both directions go by number: YogaDirection LTR has intValue 1, so the setter stores
     * YGDirection.values()[1], and the getter reads that constant's value back as the index into
     * YogaDirection.values().
     */
    var direction: YogaDirection
        get() = YogaDirection.values()[DirectionFunction(style).get().value]
        set(value) = updateStyle(YGDirection.values()[value.intValue()], DirectionFunction)

    /**
     * Reading and writing work by number as for direction, so the public and internal
     * flex-direction lists must stay in the same order.
     */
    var flexDirection: YogaFlexDirection
        get() = YogaFlexDirection.values()[FlexDirectionFunction(style).get().value]
        set(value) = updateStyle(YGFlexDirection.values()[value.intValue()], FlexDirectionFunction)

    var justifyContent: YogaJustify
        get() = YogaJustify.values()[JustifyContentFunction(style).get().value]
        set(value) = updateStyle(YGJustify.values()[value.intValue()], JustifyContentFunction)

    var alignItems: YogaAlign
        get() = YogaAlign.values()[AlignItemsFunction(style).get().value]
        set(value) = updateStyle(YGAlign.values()[value.intValue()], AlignItemsFunction)

    var alignSelf: YogaAlign
        get() = YogaAlign.values()[AlignSelfFunction(style).get().value]
        set(value) = updateStyle(YGAlign.values()[value.intValue()], AlignSelfFunction)

    var alignContent: YogaAlign
        get() = YogaAlign.values()[AlignContentFunction(style).get().value]
        set(value) = updateStyle(YGAlign.values()[value.intValue()], AlignContentFunction)

    var flexWrap: YogaWrap
        get() = YogaWrap.values()[FlexWrapFunction(style).get().value]
        set(value) = updateStyle(YGWrap.values()[value.intValue()], FlexWrapFunction)

    /**
     * updateStyle calls FlexGrowChanged first and writes through FlexGrowSetter only when it
     * reports a change, so setting the current value leaves the cached layout alone.
     */
    var grow: Float
        get() = style.flexGrow.value
        set(value) = updateStyle(value, FlexGrowChanged, FlexGrowSetter)

    var shrink: Float
        get() = style.flexShrink.value
        set(value) = updateStyle(value, FlexShrinkChanged, FlexShrinkSetter)

    /**
     * The value is stored in points; the getter returns only the stored number, without its unit.
     */
    var flexBasis: Float
        get() = style.flexBasis.value
        set(value) = YGStyleValue(value, YogaUnit.POINT).let { updateStyle(it, FlexBasisChanged, FlexBasisAutoSetter(it)) }

    /**
     * Reads the same stored number as flexBasis, so both getters return the last basis set,
     * whether it was set in points or as a percent.
     */
    var flexBasisPercent: Float
        get() = style.flexBasis.value
        set(value) = YGStyleValue(value, YogaUnit.PERCENT).let { updateStyle(it, FlexBasisPercentChanged, FlexBasisAutoSetter(it)) }

    /**
     * The setter writes only the width slot of the dimension table; a write of an equal value does
     * not mark the node dirty.
     */
    var width: Float
        get() = style.dimension[YGDimension.YGDimensionWidth].value
        set(value) = updateStyle(style.dimension, YGDimension.YGDimensionWidth, YGStyleValue(value, YogaUnit.POINT))

    var widthPercent: Float
        get() = style.dimension[YGDimension.YGDimensionWidth].value
        set(value) = updateStyle(style.dimension, YGDimension.YGDimensionWidth, YGStyleValue(value, YogaUnit.PERCENT))

    var height: Float
        get() = HeightGetter(style)[YGDimension.YGDimensionHeight].value
        set(value) = updateStyle(HeightGetter(style), YGDimension.YGDimensionHeight, YGStyleValue(value, YogaUnit.POINT))

    var heightPercent: Float
        get() = HeightPercentGetter(style)[YGDimension.YGDimensionHeight].value
        set(value) = updateStyle(HeightPercentGetter(style), YGDimension.YGDimensionHeight, YGStyleValue(value, YogaUnit.PERCENT))

    /**
     * A max size bounds the node when its size comes from content, from flexing or from the owner;
     * see bound and constrain in LayoutNode.
     */
    var maxWidth: Float
        get() = style.maxDimension[YGDimension.YGDimensionWidth].value
        set(value) = updateStyle(style.maxDimension, YGDimension.YGDimensionWidth, YGStyleValue(value, YogaUnit.POINT))

    var maxHeight: Float
        get() = style.maxDimension[YGDimension.YGDimensionHeight].value
        set(value) = updateStyle(style.maxDimension, YGDimension.YGDimensionHeight, YGStyleValue(value, YogaUnit.POINT))

    /**
     * Puts AUTO in the width slot, which layout treats as no fixed width, so the width then comes
     * from flexing, stretching or content.
     */
    fun setWidthAuto() = updateStyle(style.dimension, YGDimension.YGDimensionWidth, YGStyleValue.AUTO)

    fun setHeightAuto() = updateStyle(HeightAutoGetter(style), YGDimension.YGDimensionHeight, YGStyleValue.AUTO)

    /**
     * gutter is mapped by number to the internal gutter, so COLUMN (0) picks the first internal
     * gutter and ROW (1) the second.
     */
    fun setGap(gutter: YogaGutter, gapLength: Float) =
        updateStyle(GapGetter(style), YGGutter.values()[gutter.intValue()], YGStyleValue(gapLength, YogaUnit.POINT))

    /**
     * edge is mapped by number onto YGEdge, so LEFT, TOP, RIGHT and BOTTOM land in slots 0 to 3 of
     * the padding table.
     */
    fun setPadding(edge: YogaEdge, padding: Float) =
        updateStyle(style.padding, YGEdge.values()[edge.intValue()], YGStyleValue(padding, YogaUnit.POINT))

    /**
     * Makes this node a leaf sized by measureFunction; the engine's modes are handed on as the
     * public YogaMeasureMode.
     */
    fun setMeasureFunction(measureFunction: YogaMeasureFunction) {
        // Stored before measure is replaced, so measureFunction and the lambda below always refer
        // to the same object.
        measureFn = measureFunction
        // The lambda receives inner sizes that exclude padding and border; it passes this node and
        // converts each engine mode to YogaMeasureMode through its number.
        measure = { width, widthMode, height, heightMode ->
            measureFunction.measure(
                this, width, YogaMeasureMode.Companion.fromIntValue(widthMode.value),
                height, YogaMeasureMode.Companion.fromIntValue(heightMode.value)
            )
        }
        // Dirtying is what makes the next layout skip the cache and call the new function, even
        // when sizes and modes are unchanged.
        markDirty()
    }

    /**
     * index follows ArrayList.add, so it must lie from 0 to the current child count; the child
     * takes this node as its owner.
     */
    fun addChild(child: YogaNode, index: Int) = insertChild(child, index)

    companion object {
        // The constructor is private, so this is the only way to make a node, and each node gets
        // the config of the tree passed in.
        fun create(tree: YogaTree) = YogaNode(tree)
    }
}
