/*
 * Sorts a font family name into a broad category by looking it up, exact and case-insensitive, in
 * each category's set of known family names.
 */
package com.calreren.sdk.assets

enum class JGOFontCategory(val knownFontFamilies: Set<String>) {
    SANS(
        setOf(
            "sans",
            "sans-serif",
            "roboto",
            "san francisco",
            "arial",
            "open sans",
            "helvetica",
        )
    ),
    SERIF(
        setOf(
            "serif",
            "times",
            "times new roman",
            "palatino",
            "georgia",
            "garamond",
            "baskerville",
            "goudy",
            "fantasy",
        )
    ),
    MONOSPACE(
        setOf(
            "monospace",
            "sans-serif-monospace",
            "monaco",
        )
    ),
    SERIF_MONOSPACE(
        setOf(
            "serif-monospace",
            "courier",
            "courier new",
        )
    ),
    /**
     * With an empty set, UNKNOWN never matches and is only the fallback.
     */
    UNKNOWN(setOf());

    companion object {
        /**
         * Lowercases the input and returns the first category in declaration order whose set holds
         * it. For example, "Times New Roman" gives SERIF, while "Roboto Slab" gives UNKNOWN
         * because partial names never match.
         */
        fun fromFamily(family: String): JGOFontCategory {
            val match = family.lowercase()
            return JGOFontCategory.values().firstOrNull {
                it.knownFontFamilies.contains(match)
            } ?: UNKNOWN
        }
    }
}
