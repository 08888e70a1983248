/*
 * Builds, once at class initialisation, six int tables that turn JGOFlexBox enum constants into
 * small case numbers for switch statements. Each table is indexed by a constant's ordinal and
 * sized by that enum's values(). Each listed constant gets a number from 1 upward in the order
 * written here, which need not be the enum's declaration order. A slot that is never assigned
 * keeps the int default 0, which no listed constant uses, so 0 means the constant has no case
 * number here.
 */
package com.calreren.sdk.infra;

import com.calreren.sdk.box.JGOFlexBox;

// Ordinal-to-case tables used by switches over the JGOFlexBox enums.
public final class FlexBoxEnumMaps {
    public static final int[] $SwitchMap$com$calreren$sdk$box$JGOFlexBox$JustifyContent;
    public static final int[] $SwitchMap$com$calreren$sdk$box$JGOFlexBox$Wrap;
    public static final int[] $SwitchMap$com$calreren$sdk$box$JGOFlexBox$ChildLayoutAttributes$AlignSelf;
    public static final int[] $SwitchMap$com$calreren$sdk$box$JGOFlexBox$AlignItems;
    public static final int[] $SwitchMap$com$calreren$sdk$box$JGOFlexBox$AlignContent;
    public static final int[] $SwitchMap$com$calreren$sdk$box$JGOFlexBox$Direction;

    static {
        // Sized from values().length so that every ordinal of the loaded enum has a slot,
        // including constants not listed below.
        int[] justifyContent = new int[JGOFlexBox.JustifyContent.values().length];
        try {
            // Catching NoSuchFieldError lets initialisation carry on when a constant named here is
            // missing from the enum at run time; that slot then stays 0 instead of the class
            // failing to load.
            justifyContent[JGOFlexBox.JustifyContent.FLEX_START.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            justifyContent[JGOFlexBox.JustifyContent.CENTER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            justifyContent[JGOFlexBox.JustifyContent.FLEX_END.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            justifyContent[JGOFlexBox.JustifyContent.SPACE_AROUND.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            justifyContent[JGOFlexBox.JustifyContent.SPACE_BETWEEN.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            justifyContent[JGOFlexBox.JustifyContent.SPACE_EVENLY.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        // Published only after every slot has been filled, and class initialisation finishes
        // before other code can read the field.
        $SwitchMap$com$calreren$sdk$box$JGOFlexBox$JustifyContent = justifyContent;
        // Wrap numbers NO_WRAP, WRAP and WRAP_REVERSE as 1 to 3; for example, a lookup of
        // wrap[WRAP.ordinal()] yields 2.
        int[] wrap = new int[JGOFlexBox.Wrap.values().length];
        try {
            wrap[JGOFlexBox.Wrap.NO_WRAP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            wrap[JGOFlexBox.Wrap.WRAP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            wrap[JGOFlexBox.Wrap.WRAP_REVERSE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$calreren$sdk$box$JGOFlexBox$Wrap = wrap;
        // AlignSelf numbers the five specific alignments 1 to 5 and puts AUTO last at 6.
        int[] alignSelf = new int[JGOFlexBox.ChildLayoutAttributes.AlignSelf.values().length];
        try {
            alignSelf[JGOFlexBox.ChildLayoutAttributes.AlignSelf.FLEX_START.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            alignSelf[JGOFlexBox.ChildLayoutAttributes.AlignSelf.FLEX_END.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            alignSelf[JGOFlexBox.ChildLayoutAttributes.AlignSelf.CENTER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            alignSelf[JGOFlexBox.ChildLayoutAttributes.AlignSelf.STRETCH.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            alignSelf[JGOFlexBox.ChildLayoutAttributes.AlignSelf.BASELINE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            alignSelf[JGOFlexBox.ChildLayoutAttributes.AlignSelf.AUTO.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$calreren$sdk$box$JGOFlexBox$ChildLayoutAttributes$AlignSelf = alignSelf;
        // AlignItems starts with CENTER as 1, while AlignSelf gives 1 to FLEX_START; a number has
        // meaning only within its own table.
        int[] alignItems = new int[JGOFlexBox.AlignItems.values().length];
        try {
            alignItems[JGOFlexBox.AlignItems.CENTER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            alignItems[JGOFlexBox.AlignItems.STRETCH.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            alignItems[JGOFlexBox.AlignItems.FLEX_START.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            alignItems[JGOFlexBox.AlignItems.FLEX_END.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            alignItems[JGOFlexBox.AlignItems.BASELINE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$calreren$sdk$box$JGOFlexBox$AlignItems = alignItems;
        // AlignContent numbers its six listed constants from CENTER to SPACE_BETWEEN as 1 to 6, in
        // the same leading order as AlignItems.
        int[] alignContent = new int[JGOFlexBox.AlignContent.values().length];
        try {
            alignContent[JGOFlexBox.AlignContent.CENTER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            alignContent[JGOFlexBox.AlignContent.STRETCH.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            alignContent[JGOFlexBox.AlignContent.FLEX_START.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            alignContent[JGOFlexBox.AlignContent.FLEX_END.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            alignContent[JGOFlexBox.AlignContent.SPACE_AROUND.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            alignContent[JGOFlexBox.AlignContent.SPACE_BETWEEN.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$calreren$sdk$box$JGOFlexBox$AlignContent = alignContent;
        // Direction lists the column values before the row values, so COLUMN is 1 and ROW_REVERSE
        // is 4.
        int[] direction = new int[JGOFlexBox.Direction.values().length];
        try {
            direction[JGOFlexBox.Direction.COLUMN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            direction[JGOFlexBox.Direction.COLUMN_REVERSE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            direction[JGOFlexBox.Direction.ROW.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            direction[JGOFlexBox.Direction.ROW_REVERSE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$calreren$sdk$box$JGOFlexBox$Direction = direction;
    }
}
