/*
 * Generates variants of a text by swapping characters found in charSwapMap, one variant per subset
 * of matching positions.
 */
package com.calreren.sdk.util

import kotlin.math.pow
import kotlin.sequences.SequenceScope

// Yields every combination of swapping the characters of the text that appear in charSwapMap
suspend fun SequenceScope<String>.loosePermutations(text: String) {
    // Collects the index of each occurrence of every charSwapMap key; being a set, each position
    // counts once.
    val replaceable = mutableSetOf<Int>()
    for (c in charSwapMap.keys) {
        var i = 0
        while (i >= 0 && i < text.length) {
            i = text.indexOf(c, startIndex = i)
            if (i >= 0) {
                replaceable += i
                i += 1
            }
        }
    }

    // One bitmask per subset: two positions give 4 variants, masks 0 to 3, and mask 0 yields the
    // unchanged text.
    val replacementCount = 2.0.pow(replaceable.size.coerceAtMost(64)).toLong()
    for (i in 0 until replacementCount) {
        var output: String = text
        replaceable.forEachIndexed { index, replaceableIndex ->
            if ((i and (1L shl index)) != 0L) {
                val replaced = output[replaceableIndex]
                val replacement = charSwapMap[replaced].toString()
                output = output.substring(0, replaceableIndex) + replacement + output.substring(replaceableIndex + 1)
            }
        }
        yield(output)
    }
}
