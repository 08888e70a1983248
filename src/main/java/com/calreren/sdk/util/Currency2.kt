/*
 * Wraps a three-letter upper-case currency code and compares and hashes by that code alone. The
 * constructor throws IllegalArgumentException for any other code.
 */
package com.calreren.sdk.util

public class Currency2(code: String) {
    public companion object {
        public val USD: Currency2 = Currency2("USD")

        public fun fromCode(code: String): Currency2 {
            if (code == USD.code) {
                return USD
            }

            // Upper-cases the code before constructing, so "eur" is accepted here even though the
            // constructor rejects it. "USD" reuses the shared instance.
            return Currency2(code.uppercase())
        }
    }

    init {
        require(code.length == 3)
        require(code == code.uppercase())
    }

    val code = code

    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Currency2) return false

        if (code != other.code) return false

        return true
    }

    public override fun hashCode(): Int {
        return code.hashCode()
    }

    public override fun toString(): String = code
}
