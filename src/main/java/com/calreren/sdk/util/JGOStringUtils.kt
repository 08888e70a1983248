/*
 * Offers string helpers: regex search that tolerates letter 'O' and digit '0' being confused,
 * locale-free fixed-decimal float formatting, comma-list splitting and quote stripping.
 * findInPermutations pulls variants lazily from loosePermutations and stops at the first variant
 * that matches.
 */
package com.calreren.sdk.util

import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.roundToLong
import kotlin.text.Regex

object JGOStringUtils {
    private val charSwapMap = mapOf(
        'O' to '0',
        '0' to 'O',
    )

    // Yields the input and every variant with swappable characters exchanged
    private fun loosePermutations(input: String): Sequence<String> = sequence {
        val positions = input.indices.filter { charSwapMap.containsKey(input[it]) }
        // Works as a binary counter over the swappable positions, so n of them give 2^n variants,
        // the unchanged input first: "O0" yields "O0", "00", "OO", "0O".
        val swapped = BooleanArray(positions.size)
        while (true) {
            val chars = input.toCharArray()
            for (i in positions.indices) {
                if (swapped[i]) {
                    chars[positions[i]] = charSwapMap.getValue(input[positions[i]])
                }
            }
            yield(String(chars))
            var next = 0
            // Carries like binary addition: leading true flags reset until a false one is set;
            // when all were true the sequence ends.
            while (next < swapped.size && swapped[next]) {
                swapped[next] = false
                next++
            }
            if (next == swapped.size) break
            swapped[next] = true
        }
    }

    /**
     * Returns every match from the first matching variant only, or an empty list; the work can
     * double with each 'O' or '0' in the input.
     */
    fun findInPermutations(input: String, regex: Regex): List<MatchResult> {
        for (permutation in loosePermutations(input)) {
            val matches = regex.findAll(permutation).toList()
            if (matches.isNotEmpty()) {
                return matches
            }
        }
        return emptyList()
    }

    fun formatFloat(n: Float, digits: Int): String {
        require(digits >= 0)
        if (n.isNaN()) return "NaN"
        if (n.isInfinite()) {
            if (n < 0) return "-Infinity"
            return "Infinity"
        }
        if (digits == 0) {
            return n.roundToLong().toString()
        }
        val x = abs(n.toDouble())
        val scale = 10.0.pow(digits)
        // Rounding is done on the magnitude, so ties round away from zero regardless of sign.
        val value = (x * scale).roundToLong()
        // Padding guarantees at least one integer digit: 0.05f with 3 digits gives 50, padded to
        // "0050", printed "0.050".
        val s = value.toString().padStart(digits + 1, '0')
        return buildString {
            if (n < 0) {
                append("-")
            }
            append(s.substring(0, s.length - digits))
            append('.')
            append(s.substring(s.length - digits))
        }
    }

    /**
     * Blank input gives an empty list; otherwise pieces are trimmed and empty ones kept, so "a,
     * ,b" gives "a", "" and "b".
     */
    fun splitCsv(csv: String): List<String> {
        if (csv.isBlank()) {
            return emptyList()
        }
        return csv.split(",").map { it.trim() }
    }

    /**
     * One pair of surrounding double quotes is dropped: "\"fade\"" gives "fade".
     */
    fun unquote(s: String): String = s.removeSurrounding("\"")
}
