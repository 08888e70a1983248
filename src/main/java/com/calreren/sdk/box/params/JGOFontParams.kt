/*
 * Holds resolved font settings and turns them into font descriptors. toFontAssets makes one
 * descriptor per family name, merging the weight and italic flag read from the name with the
 * weight and style held here. The nested enums give each value its names or key, and toString
 * returns that key.
 */
package com.calreren.sdk.box.params

import com.calreren.sdk.assets.JGOFontDescriptor

// Font settings: family names, weight, style, variant and size
public data class JGOFontParams(
    val family: List<String>,
    val weight: FontWeight,
    val style: FontStyle,
    val variant: FontVariant,
    val size: Int
) {
    /**
     * A weight from the name wins unless it is null or NORMAL: a name giving BOLD stays BOLD,
     * while a name giving NORMAL with weight LIGHT here gives LIGHT. Italic is set if either the
     * name or this style says so.
     */
    fun toFontAssets(): List<JGOFontDescriptor> = family.map { familyName ->
        JGOFontDescriptor.fromFileName(familyName)
    }.map { desc ->
        JGOFontDescriptor(
            family = desc.family,
            weight = desc.weight?.takeIf { it != FontWeight.NORMAL } ?: weight,
            italic = desc.italic || style == FontStyle.ITALIC
        )
    }

    public enum class FontWeight(
        val names: Set<String>,
        val value: Int
    ) {
        THIN(setOf("thin"), 100),
        EXTRA_LIGHT(setOf("extraLight", "ultraLight"), 200),
        LIGHT(setOf("light"), 300),
        NORMAL(setOf("normal", "regular", "book"), 400),
        MEDIUM(setOf("medium"), 500),
        SEMI_BOLD(setOf("semiBold", "demiBold"), 600),
        BOLD(setOf("bold"), 700),
        EXTRA_BOLD(setOf("extraBold", "ultraBold"), 800),
        BLACK(setOf("black", "heavy"), 900);

        /**
         * setOf keeps insertion order, so the key is the first listed name, such as "extraLight"
         * for EXTRA_LIGHT.
         */
        val key: String get() = names.first()

        override fun toString(): String = key

        companion object {
        }
    }

    public enum class FontStyle(
        public val key: String
    ) {
        NORMAL("normal"),
        ITALIC("italic"),
        OBLIQUE("oblique");

        override fun toString(): String = key
    }

    public enum class FontVariant(
        public val key: String
    ) {
        NONE("none"),
        SMALLCAPS("small-caps");

        override fun toString(): String = key
    }

    public companion object {
        /**
         * Size 0 here, whereas the size attribute defaults to 12.
         */
        public val DEFAULT: JGOFontParams = JGOFontParams(
            family = emptyList(),
            weight = FontWeight.NORMAL,
            style = FontStyle.NORMAL,
            variant = FontVariant.NONE,
            size = 0
        )
    }
}
