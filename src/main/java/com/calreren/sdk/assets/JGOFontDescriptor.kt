/*
 * Describes a font by family, weight and italic flag, and converts between that description and
 * font file names. fromFileName parses a file name into a descriptor, and getCandidateNames lists
 * the base names a matching font file may have.
 */
package com.calreren.sdk.assets

import com.calreren.sdk.box.params.JGOFontParams
import com.calreren.sdk.box.params.JGOFontParams.FontWeight

data class JGOFontDescriptor(
    val family: String, val weight: JGOFontParams.FontWeight, val italic: Boolean
) {
    /**
     * A blank family gives an empty list. Each weight name becomes "Family-Name" with its first
     * letter uppercased, and NORMAL also adds the bare family. For example, family "Lato" with a
     * weight name "bold" yields "Lato-Bold", and in italic it yields "Lato-BoldItalic" and
     * "Lato-Bold-Italic".
     */
    fun getCandidateNames(): List<String> {
        return family.takeIf { it.isNotBlank() }?.let { base ->
            buildList {
                // Collects the upright names first, so the italic variants can be derived from
                // each of them below.
                buildList {
                    weight.names.forEach { weightName ->
                        add("$base-${weightName.replaceFirstChar(Char::uppercaseChar)}")
                    }
                    if (weight == FontWeight.NORMAL) {
                        add(base)
                    }
                }.forEach {
                    if (italic) {
                        add("${it}Italic")
                        add("$it-Italic")
                    } else {
                        add(it)
                    }
                }
            }
        } ?: listOf()
    }

    companion object {
        private val ITALIC_SUFFIXES = listOf("-Italic", "Italic")
        fun fromFileName(filename: String): JGOFontDescriptor {
            var name = filename
            // The extension is cut at the first dot, so "Lato-Bold.ttf" becomes "Lato-Bold".
            val firstDotIdx = name.indexOf('.')
            if (firstDotIdx != -1) {
                name = name.substring(0, firstDotIdx)
            }
            var italic = false
            // The suffixes are checked in list order and ignore case, so "Lato-Italic" loses
            // "-Italic" and leaves "Lato".
            ITALIC_SUFFIXES.forEach {
                if (name.endsWith(suffix = it, ignoreCase = true)) {
                    name = name.substring(0, name.length - it.length)
                    italic = true
                }
            }

            // A recognised weight after the first dash is split off the family name.
            var weight = FontWeight.NORMAL
            val dashIdx = name.indexOf("-")
            // A dash at index 0 is not treated as a separator. If the text after the dash is not a
            // weight name, the whole name stays the family.
            if (dashIdx > 0) {
                val suffix = name.substring(dashIdx + 1)
                val targetWeight = FontWeight.values().find { fw ->
                    fw.names.any { suffix.equals(it, true) }
                }
                if (targetWeight != null) {
                    name = name.substring(0, dashIdx)
                    weight = targetWeight
                }
            }

            return JGOFontDescriptor(family = name, weight = weight, italic = italic)
        }
    }
}
