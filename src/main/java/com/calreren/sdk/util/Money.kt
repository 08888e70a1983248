/*
 * Pairs an amount with a currency. Equality converts both amounts to Double, so 5 and 5.0 in the
 * same currency are equal. hashCode uses the same conversion.
 */
package com.calreren.sdk.util

public class Money(
    public val amount: Number,
    public val currency: Currency2,
) {
    override fun equals(other: Any?): Boolean {
        return other != null &&
                other is Money &&
                other.currency == currency &&
                other.amount.toDouble() == amount.toDouble()
    }

    override fun hashCode(): Int {
        // hashes the numeric value, as equals compares amounts as doubles
        var result = amount.toDouble().hashCode()
        result = 31 * result + currency.hashCode()
        return result
    }

    override fun toString(): String = "$amount $currency"
}
