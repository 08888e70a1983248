/*
 * Defines the character classes that a single character can be tested against, each with a label
 * for people to read. parse turns a keyword or a bracketed list of characters into a class and
 * returns null for anything else. Every built-in class except Visible only matches characters from
 * space up to, but not including, U+0080. Visible matches any character.
 */
package com.calreren.sdk.util

sealed class CharClass {
    object UpperCase : CharClass() {
        override fun matches(c: Char) = c in ' ' until '\u0080' && c.isUpperCase()
        override fun describe() = "upper-case letters"
    }

    object LowerCase : CharClass() {
        override fun matches(c: Char) = c in ' ' until '\u0080' && c.isLowerCase()
        override fun describe() = "lower-case letters"
    }

    object Digit : CharClass() {
        override fun matches(c: Char) = c in ' ' until '\u0080' && c.isDigit()
        override fun describe() = "numbers"
    }

    /**
     * Matches any character in that range that is neither a letter, a digit nor whitespace, which
     * covers punctuation and symbols.
     */
    object Special : CharClass() {
        override fun matches(c: Char) = c in ' ' until '\u0080' &&
                !c.isLetterOrDigit() &&
                !c.isWhitespace()

        override fun describe() = "special characters"
    }

    object AsciiPrintable : CharClass() {
        override fun matches(c: Char) = c in ' ' until '\u0080'
        override fun describe() = "letters, numbers, special characters, or space"
    }

    object Visible : CharClass() {
        override fun matches(c: Char) = true
        override fun describe() = "visible characters"
    }

    class CustomChars(
        val pattern: String
    ) : CharClass() {
        override fun matches(c: Char) = pattern.contains(c)
        override fun describe() = description

        /**
         * Spaces are dropped from the label and named at the end, so the pattern "a b" gets the
         * label "ab or space".
         */
        private val description: String = if (pattern.contains(' ')) {
            "${pattern.filter { it != ' ' }} or space"
        } else {
            pattern
        }
    }

    companion object {
        fun parse(value: String): CharClass? = when (value) {
            "unicode" -> Visible
            "upper" -> UpperCase
            "lower" -> LowerCase
            "digits" -> Digit
            "special" -> Special
            "ascii-printable" -> AsciiPrintable
            else -> {
                if (value.startsWith("[") && value.endsWith("]")) {
                    // Only the two outer brackets are stripped, so "[abc]" matches exactly a, b
                    // and c.
                    CustomChars(value.substring(startIndex = 1, endIndex = value.length - 1))
                } else {
                    null
                }
            }
        }
    }

    abstract fun matches(c: Char): Boolean
    abstract fun describe(): String
}
