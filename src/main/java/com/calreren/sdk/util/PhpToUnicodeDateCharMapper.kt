package com.calreren.sdk.util

/**
 * Mapped letters return a String pattern and all other letters return the original Char, so
 * callers must handle both types.
 */
object PhpToUnicodeDateCharMapper : (Char) -> Any {
    /**
     * Both 'a' and 'A' become "a" because the Unicode pattern has one am/pm field regardless of
     * case.
     */
    override fun invoke(char: Char): Any = when (char) {
        'd' -> "dd"
        'D' -> "EEE"
        'j' -> "d"
        'l' -> "E"
        'N' -> char
        'S' -> char
        'w' -> char
        'F' -> "MMMM"
        'm' -> "MM"
        'M' -> "MMM"
        'n' -> "M"
        'Y' -> "yyyy"
        'y' -> "yy"
        'a',
        'A' -> "a"
        'g' -> "h"
        'G' -> "H"
        'h' -> "hh"
        'H' -> "HH"
        'i' -> "mm"
        's' -> "ss"
        'v' -> "SSS"
        // timezone characters map to the closest unicode pattern, the rest without an equivalent are kept as-is
        'e' -> "z"
        'I' -> char
        'Z' -> char
        'O' -> "Z"
        'P' -> "XXX"
        'T' -> "z"
        'c' -> char
        'r' -> char
        'U' -> char
        // characters that are not recognised are echoed as-is
        else -> char
    }
}
