package com.calreren.sdk.android

/**
 * State of the SHA-1 based key generator of the older settings format: [buffer] holds the 16 input
 * words (expanded to 80 while hashing), the byte count at 81 and the hash words H0..H4 at 82..86.
 * [state] is 0 before seeding, 1 once seeded and 2 after bytes were drawn.
 */
class Sha1Prng {
    var state = 0
    var outputIndex = 20
    val buffer = IntArray(87).also {
        it[82] = 0x67452301
        it[83] = 0xEFCDAB89.toInt()
        it[84] = 0x98BADCFE.toInt()
        it[85] = 0x10325476
        it[86] = 0xC3D2E1F0.toInt()
    }
    val copies = IntArray(37)
    val output = ByteArray(20)
    var seedLength = 0L
    var counter = 0L

    companion object {
        val END_FLAGS = intArrayOf(0x80000000.toInt(), 0x800000, 0x8000, 0x80)
        val RIGHT1 = intArrayOf(0, 40, 48, 56)
        val RIGHT2 = intArrayOf(0, 8, 16, 24)
        val LEFT = intArrayOf(0, 24, 16, 8)
        val MASK = intArrayOf(-1, 0xFFFFFF, 0xFFFF, 0xFF)

        /** One SHA-1 compression of words 0..15 into the hash words at 82..86. */
        @JvmStatic
        fun computeHash(w: IntArray) {
            for (t in 16 until 80) {
                w[t] = Integer.rotateLeft(w[t - 3] xor w[t - 8] xor w[t - 14] xor w[t - 16], 1)
            }
            var a = w[82]
            var b = w[83]
            var c = w[84]
            var d = w[85]
            var e = w[86]
            for (t in 0 until 80) {
                val f = when {
                    t < 20 -> ((b and c) or (b.inv() and d)) + 0x5A827999
                    t < 40 -> (b xor c xor d) + 0x6ED9EBA1
                    t < 60 -> ((b and c) or (b and d) or (c and d)) + 0x8F1BBCDC.toInt()
                    else -> (b xor c xor d) + 0xCA62C1D6.toInt()
                }
                val temp = Integer.rotateLeft(a, 5) + f + e + w[t]
                e = d
                d = c
                c = Integer.rotateLeft(b, 30)
                b = a
                a = temp
            }
            w[82] += a
            w[83] += b
            w[84] += c
            w[85] += d
            w[86] += e
        }
    }
}
