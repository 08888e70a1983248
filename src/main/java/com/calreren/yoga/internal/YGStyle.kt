/*
 * Packs eight enum settings into the flags int, reached through BitfieldRef views, and keeps
 * lengths, flex factors and per-edge or per-axis values in plain fields. Each view getter builds a
 * fresh view over the shared flags.
 */
package com.calreren.yoga.internal

import com.calreren.yoga.enums.YogaPositionType
import com.calreren.yoga.internal.enums.YGAlign
import com.calreren.yoga.internal.enums.YGDimension
import com.calreren.yoga.internal.enums.YGDirection
import com.calreren.yoga.internal.enums.YGDisplay
import com.calreren.yoga.internal.enums.YGEdge
import com.calreren.yoga.internal.enums.YGFlexDirection
import com.calreren.yoga.internal.enums.YGGutter
import com.calreren.yoga.internal.enums.YGJustify
import com.calreren.yoga.internal.enums.YGWrap

/**
 * A node's style. The enum properties share one int of flags; all zero means direction inherit,
 * column, justify flex-start, no wrap and display flex.
 */
class YGStyle {
    /**
     * Bits 0-1 direction, 2-3 flex direction, 4-6 justify, 7-15 the three aligns in that order,
     * 16-17 wrap, 18 display.
     */
    private var flags = 0

    /**
     * Reads and writes one enum kept in the flags at offset, in as many bits as its entries need.
     */
    class BitfieldRef<T : Enum<T>>(private val style: YGStyle, private val values: Array<T>, private val offset: Int) {
        /**
         * Bit length of the largest ordinal: six justify entries give 5, which has 29 leading
         * zeros, so 3 bits and mask 7.
         */
        private val mask = (1 shl (32 - (values.size - 1).countLeadingZeroBits())) - 1

        fun get(): T = values[style.flags ushr offset and mask]

        fun set(value: T) {
            // Clears the field, then ORs in the ordinal: Stretch (4) at offset 10 clears bits
            // 10-12 and adds 4096.
            style.flags = style.flags and (mask shl offset).inv() or (value.ordinal shl offset)
        }
    }

    /**
     * Each offset is the sum of the earlier widths, so widening an enum means moving every later
     * offset.
     */
    val directionBitfieldRef: BitfieldRef<YGDirection> get() = BitfieldRef(this, YGDirection.values(), 0)
    val flexDirectionBitfieldRef: BitfieldRef<YGFlexDirection> get() = BitfieldRef(this, YGFlexDirection.values(), 2)
    val justifyContentBitfieldRef: BitfieldRef<YGJustify> get() = BitfieldRef(this, YGJustify.values(), 4)
    val alignContentBitfieldRef: BitfieldRef<YGAlign> get() = BitfieldRef(this, YGAlign.values(), 7)
    val alignItemsBitfieldRef: BitfieldRef<YGAlign> get() = BitfieldRef(this, YGAlign.values(), 10)
    val alignSelfBitfieldRef: BitfieldRef<YGAlign> get() = BitfieldRef(this, YGAlign.values(), 13)
    val flexWrapBitfieldRef: BitfieldRef<YGWrap> get() = BitfieldRef(this, YGWrap.values(), 16)
    val displayBitfieldRef: BitfieldRef<YGDisplay> get() = BitfieldRef(this, YGDisplay.values(), 18)

    var positionType = YogaPositionType.RELATIVE
    var flex = OptionalFloat()
    var flexGrow = OptionalFloat()
    var flexShrink = OptionalFloat()
    var flexBasis = YGStyleValue.AUTO
    var aspectRatio = OptionalFloat()
    val margin = EnumSlots<YGEdge>(4)
    val position = EnumSlots<YGEdge>(4)
    val padding = EnumSlots<YGEdge>(4)
    val border = EnumSlots<YGEdge>(4)
    val gap = EnumSlots<YGGutter>(2)
    val dimension = EnumSlots<YGDimension>(2, YGStyleValue.AUTO)
    val minDimension = EnumSlots<YGDimension>(2)
    val maxDimension = EnumSlots<YGDimension>(2)

    /**
     * Leaves flags at 128 + 4096 = 4224: align content flex-start, align items stretch, align self
     * still auto.
     */
    init {
        alignContentBitfieldRef.set(YGAlign.YGAlignFlexStart)
        alignItemsBitfieldRef.set(YGAlign.YGAlignStretch)
    }
}
