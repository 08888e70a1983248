/*
 * Holds a color as its validated #RRGGBB or #RRGGBBAA string and reads each channel by slicing
 * fixed two-digit positions out of that string. Equality and hashing use the exact string, so
 * "#ffffff" differs from "#FFFFFF", and "#000000" differs from "#000000FF".
 */
package com.calreren.sdk.util

import kotlin.math.max
import kotlin.math.min

public class HexColor(hexCode: String) {
    public companion object {
        @JvmField public val TRANSPARENT: HexColor = HexColor("#00000000")
        @JvmField public val BLACK: HexColor = HexColor("#000000")
        @JvmField public val WHITE: HexColor = HexColor("#FFFFFF")
        public val BLUE: HexColor = HexColor("#0000FF")

        /**
         * Returns null for null input. If parsing fails, the word "transparent" in any case still
         * gives TRANSPARENT.
         */
        public fun parseOrNull(s: String?): HexColor? {
            return try {
                s?.let { HexColor(it) }
            } catch (e: IllegalArgumentException) {
                when {
                    "transparent".equals(s, true) -> TRANSPARENT
                    else -> null
                }
            }
        }
    }

    init {
        require(
            hexCode.isBlank().not()
                    && (hexCode[0] == '#')
                    && (hexCode.length == 7 || hexCode.length == 9)
                    && hexCode.substring(1).toLongOrNull(16) != null
        ) {
            "Hex color code must be in #RRGGBB or #RRGGBBAA format"
        }
    }

    private val hex = hexCode

    public fun luminance(): Float {
        val r: Int = red()
        val g: Int = green()
        val b: Int = blue()

        val minRgb: Int = min(min(r, g), b)
        val maxRgb: Int = max(max(r, g), b)

        // Averages the brightest and darkest channels. For example, #FF0000 gives (1 + 0) / 2 =
        // 0.5.
        return (maxRgb / 255f + minRgb / 255f) / 2f
    }

    public fun withAlpha(alpha: Double): HexColor {
        // The value is truncated, then clamped to 0..255. For example, 0.5 becomes 127, which is
        // written as "7f".
        val alphaInt: Int = (alpha * 255).toInt().let {
            when {
                it < 0 -> 0
                it > 255 -> 255
                else -> it
            }
        }

        // Keeps only "#RRGGBB", so any existing alpha is replaced rather than combined.
        return HexColor(hex.substring(0, 7) + alphaInt.toString(16).padStart(2, '0'))
    }

    public fun alpha(): Int {
        return if (hex.length == 9) {
            hex.substring(7, 9).toInt(16)
        } else {
            // A six-digit code counts as fully opaque.
            255
        }
    }

    public fun red(): Int {
        return hex.substring(1, 3).toInt(16)
    }

    public fun green(): Int {
        return hex.substring(3, 5).toInt(16)
    }

    public fun blue(): Int {
        return hex.substring(5, 7).toInt(16)
    }

    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HexColor) return false

        if (hex != other.hex) return false

        return true
    }

    public override fun hashCode(): Int {
        return hex.hashCode()
    }

    public override fun toString(): String = hex
}
