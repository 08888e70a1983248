/*
 * Models the keyword and percentage values that a position or size attribute may take, and parses
 * attribute strings into them. parse first tries a percentage when the attribute key allows one,
 * then matches keywords without regard to case. Each keyword is accepted only for certain keys,
 * and proportional also requires an image box. A leftover caret-prefixed string becomes
 * CustomValue, and anything else becomes null. isValid runs parse for a plain box, and the offset
 * factories turn the resulting values into handlers.
 */
package com.calreren.sdk.box.params

import com.calreren.sdk.box.params.JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_HEIGHT
import com.calreren.sdk.box.params.JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_LEFT
import com.calreren.sdk.box.params.JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_TOP
import com.calreren.sdk.box.params.JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_WIDTH
import com.calreren.sdk.box.params.JGONodeAttributeKey.FLEXBOX_CHILD_ATTR_ALIGN_SELF
import com.calreren.sdk.box.params.JGONodeAttributeKey.GRADIENTBOX_RADIUS
import com.calreren.sdk.box.params.JGONodeAttributeKey.GRADIENTBOX_START_X
import com.calreren.sdk.box.params.JGONodeAttributeKey.GRADIENTBOX_START_Y

sealed class PositionValue {
    abstract fun getText(): String
    /**
     * toString returns the same text as getText, for example "50.0%" for Percent(50f).
     */
    override fun toString(): String = getText()

    /**
     * Holds the number as written, so 50% is stored as 50f, not 0.5.
     */
    data class Percent(val value: Float) : PositionValue() {
        override fun getText(): String = "$value%"

        companion object
    }

    object Auto : PositionValue() {
        override fun getText() = "auto"
    }

    object Proportional : PositionValue() {
        override fun getText() = "proportional"
    }

    object LeftValue : PositionValue() {
        override fun getText() = "left"
    }

    object CenterValue : PositionValue() {
        override fun getText() = "center"
    }

    object RightValue : PositionValue() {
        override fun getText() = "right"
    }

    object TopValue : PositionValue() {
        override fun getText() = "top"
    }

    object MiddleValue : PositionValue() {
        override fun getText() = "middle"
    }

    object BottomValue : PositionValue() {
        override fun getText() = "bottom"
    }

    object ClosestSideValue : PositionValue() {
        override fun getText() = "closest-side"
    }

    object ClosestCornerValue : PositionValue() {
        override fun getText() = "closest-corner"
    }

    object FarthestSideValue : PositionValue() {
        override fun getText() = "farthest-side"
    }

    object FarthestCornerValue : PositionValue() {
        override fun getText() = "farthest-corner"
    }

    object CustomValue : PositionValue() {
        override fun getText() = "custom"
    }

    object BuiltinValue : PositionValue() {
        override fun getText() = "builtin"
    }

    object ConstantValue : PositionValue() {
        override fun getText() = "constant"
    }

    companion object {
        /**
         * Checked against JGOBoxType.BOX, so proportional never counts as valid here.
         */
        fun isValid(value: String?, nodeAttr: JGONodeAttributeKey): Boolean =
            parse(value, nodeAttr, JGOBoxType.BOX) != null

        /**
         * Returns null when the value fits none of the rules for the given key. BuiltinValue and
         * ConstantValue are never produced here.
         */
        fun parse(
            value: String?,
            observableKey: JGONodeAttributeKey,
            boxType: JGOBoxType,
        ): PositionValue? {
            // Only some attribute keys accept a percentage value.
            if (JGONodeAttributeKey.acceptsPercent(observableKey)) {
                // The caret is stripped only for the percent check, so "^50%" parses as
                // Percent(50).
                val strippedValue = ExpressionParam.stripCaretPrefix(value)
                // The length check rejects a lone "%". A non-numeric body such as "abc%" falls
                // through to the keyword rules.
                if (!strippedValue.isNullOrEmpty() && strippedValue.last() == '%' && strippedValue.length >= 2) {
                    // Trimming lets "50 %" parse to 50f, and negative numbers are kept as they
                    // are.
                    strippedValue.substring(0, strippedValue.length - 1).trim().toFloatOrNull()?.let { num ->
                        return Percent(num)
                    }
                }
            }
            // Reached for null or empty input after the percent attempt, which cannot match such
            // values.
            if (value.isNullOrEmpty()) {
                return null
            }

            // The first matching branch wins. Keywords are compared against the raw value, so
            // "^left" is not LeftValue and instead falls to the caret rule.
            return when {
                // auto is accepted only for intrinsic width, intrinsic height and flexbox
                // align-self.
                value.equals("auto", ignoreCase = true) &&
                    (
                        observableKey == BOX_BOUNDS_INTRINSIC_WIDTH ||
                            observableKey == BOX_BOUNDS_INTRINSIC_HEIGHT ||
                            observableKey == FLEXBOX_CHILD_ATTR_ALIGN_SELF
                        ) -> Auto

                // proportional needs an image box as well as a width or height key.
                value.equals("proportional", ignoreCase = true) && boxType == JGOBoxType.IMAGE &&
                    (
                        observableKey == BOX_BOUNDS_INTRINSIC_WIDTH ||
                            observableKey == BOX_BOUNDS_INTRINSIC_HEIGHT
                        ) -> {
                    PositionValue.Proportional
                }

                // start is an alias of left for the x keys, as end is of right.
                value.equals("start", ignoreCase = true) &&
                    (
                        observableKey == BOX_BOUNDS_INTRINSIC_LEFT ||
                            observableKey == GRADIENTBOX_START_X
                        ) -> PositionValue.LeftValue

                value.equals("left", ignoreCase = true) &&
                    (
                        observableKey == BOX_BOUNDS_INTRINSIC_LEFT ||
                            observableKey == GRADIENTBOX_START_X
                        ) -> PositionValue.LeftValue

                value.equals("center", ignoreCase = true) &&
                    (
                        observableKey == BOX_BOUNDS_INTRINSIC_LEFT ||
                            observableKey == GRADIENTBOX_START_X
                        ) -> PositionValue.CenterValue

                value.equals("end", ignoreCase = true) &&
                    (
                        observableKey == BOX_BOUNDS_INTRINSIC_LEFT ||
                            observableKey == GRADIENTBOX_START_X
                        ) -> PositionValue.RightValue

                value.equals("right", ignoreCase = true) &&
                    (
                        observableKey == BOX_BOUNDS_INTRINSIC_LEFT ||
                            observableKey == GRADIENTBOX_START_X
                        ) -> PositionValue.RightValue

                // The vertical keywords are accepted only for the top key and the gradient start-y
                // key.
                value.equals("top", ignoreCase = true) &&
                    (
                        observableKey == BOX_BOUNDS_INTRINSIC_TOP ||
                            observableKey == GRADIENTBOX_START_Y
                        ) -> PositionValue.TopValue

                value.equals("middle", ignoreCase = true) &&
                    (
                        observableKey == BOX_BOUNDS_INTRINSIC_TOP ||
                            observableKey == GRADIENTBOX_START_Y
                        ) -> PositionValue.MiddleValue

                value.equals("bottom", ignoreCase = true) &&
                    (
                        observableKey == BOX_BOUNDS_INTRINSIC_TOP ||
                            observableKey == GRADIENTBOX_START_Y
                        ) -> PositionValue.BottomValue

                // The radius keywords apply only to the gradient radius key.
                value.equals("farthest-side", ignoreCase = true) &&
                    observableKey == GRADIENTBOX_RADIUS -> FarthestSideValue

                value.equals("farthest-corner", ignoreCase = true) &&
                    observableKey == GRADIENTBOX_RADIUS -> FarthestCornerValue

                value.equals("closest-side", ignoreCase = true) &&
                    observableKey == GRADIENTBOX_RADIUS -> ClosestSideValue

                value.equals("closest-corner", ignoreCase = true) &&
                    observableKey == GRADIENTBOX_RADIUS -> ClosestCornerValue

                // Indexing is safe because empty strings have already returned. Any caret-prefixed
                // text that no earlier rule took becomes CustomValue, whatever the key.
                value[0] == '^' -> CustomValue

                else -> null
            }
        }
    }
}
