package com.calreren.sdk.ui.compose

/**
 * Pairs each index of this string with the current index in [other], advancing in [other] only
 * when the characters match; stops when either string runs out.
 */
fun String.alignedWith(other: String): Sequence<Pair<Int, Int>> {
    // Example: "abc".alignedWith("ac") yields (0,0), (1,1), (2,1); an empty string on either side
    // yields nothing.
    return sequence {
        var iR = 0
        for (iL in this@alignedWith.indices) {
            if (iR >= other.length) break
            yield(iL to iR)
            if (this@alignedWith[iL] == other[iR]) iR++
        }
    }
}
