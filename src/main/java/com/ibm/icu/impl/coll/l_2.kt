/*
 * Keeps a cursor a over b, which the string constructor sets to the text being scanned. c tests
 * the character at the cursor, a moves past one matching character, and b moves past a run of
 * matching characters.
 */
package com.ibm.icu.impl.coll

import java.io.Serializable

class l_2 {
    @JvmField
    var b: Serializable

    @JvmField
    var a: Int = 0

    constructor(source: String) {
        this.b = source
    }

    constructor() {
        this.b = IntArray(32)
        this.a = 0
    }

    fun b(predicate: (Char) -> Boolean) {
        if (!c(predicate)) {
            return
        }
        while (c(predicate)) {
            a++
        }
    }

    fun a(predicate: (Char) -> Boolean): Boolean {
        val found = c(predicate)
        if (found) {
            a++
        }
        return found
    }

    /**
     * Returns false once a reaches the end. It needs b to be the String set by the first
     * constructor.
     */
    fun c(predicate: (Char) -> Boolean): Boolean =
        this.a < (this.b as String).length &&
            predicate((this.b as String)[this.a])
}
