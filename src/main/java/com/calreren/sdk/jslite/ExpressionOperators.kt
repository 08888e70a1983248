package com.calreren.sdk.jslite

import com.calreren.sdk.infra.LocaleManager
import com.calreren.sdk.infra.LocalizationProvider
import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.util.Money
import com.calreren.sdk.util.Timestamp
import com.calreren.sdk.util.JGOTypeConverter as TypeConverter
import com.calreren.sdk.util.ValueCoercion
import kotlin.math.abs

/**
 * Resolves mixed-type comparisons in a fixed order: Timestamp first, then Money, then String, then
 * floating point, then whole numbers.
 */
class ExpressionOperators(
    val localization: LocalizationProvider,
    val converter: TypeConverter,
    val settings: LocaleManager
) {

    /**
     * Strings are true exactly when non-empty, so "0" and "false" are both true.
     */
    fun toBoolean(value: Any?): Boolean = when (value) {
        is String -> value.isNotEmpty()
        else -> ValueCoercion.isTruthy(value)
    }

    internal fun evaluateEquality(
        a: Any?,
        op: String,
        b: Any?
    ): Boolean {
        // 1. Handle Nulls
        if (a == null && b == null) {
            // The null checks run before op validation, so an unknown op with a null operand
            // returns false instead of throwing.
            return op == "==" || op == "==="
        }

        // If one is null and other is not
        if (a == null || b == null) {
            return op == "!=" || op == "!=="
        }

        if (op != "==" && op != "!=" && op != "===" && op != "!==") {
            throw IllegalArgumentException("Invalid op: $op")
        }

        // 2. Strict Type Check
        if (op == "===" || op == "!==") {
            // Strict comparison needs identical runtime classes, so Int 1 === Long 1 is false.
            if (a::class != b::class) return op == "!=="
            val eq = a == b
            return if (op == "!==") !eq else eq
        }

        // 3. Handle Same Types
        if (a::class == b::class) {
            val eq = a == b
            return if (op == "!=") !eq else eq
        }

        // 4. Handle Type Mixes

        // A. Date vs Anything (Date wins)
        if ((a is Timestamp) || (b is Timestamp)) {
            val d1 = converter.toDate(a, JGOExpressionContext.EMPTY, null, null)
            val d2 = converter.toDate(b, JGOExpressionContext.EMPTY, null, null)

            // If conversion failed (null), they can't be equal. Return based on op.
            if (d1 == null || d2 == null) {
                // A side that cannot be read as a date makes == false and != true.
                return op == "!="
            }

            val eq = d1 == d2
            return if (op == "!=") !eq else eq
        }

        // B. Currency vs Anything (Currency wins)
        if ((a is Money) || (b is Money)) {
            val m1 = ValueCoercion.asMoney(a)
            val m2 = ValueCoercion.asMoney(b)

            // If both parse as money
            if (m1 != null && m2 != null) {
                // Compare amounts AND Currency Codes
                val sameCurrency = m1.currency == m2.currency
                // Different currency codes are never equal, whatever the amounts.
                if (!sameCurrency) return op == "!="

                // Amounts within 0.00001 are equal, e.g. 1.000001 and 1.000009.
                val eq = nearlyEqual(m1.amount.toDouble(), m2.amount.toDouble())
                return if (op == "!=") !eq else eq
            }

            // If one isn't currency, compare both as numbers
            val eq = nearlyEqual(toDouble(a), toDouble(b))
            return if (op == "!=") !eq else eq
        }

        // C. String vs Anything: compare string forms, booleans as "1"/"0"
        if (a is String || b is String) {
            // Booleans become "1"/"0", so true == "1" holds.
            val s1 = toStringValue(a, true)
            val s2 = toStringValue(b, true)

            val eq = s1 == s2
            return if (op == "!=") !eq else eq
        }

        // D. Floating point numbers: compare with a tolerance
        if (a is Float || a is Double || b is Float || b is Double) {
            val eq = nearlyEqual(toDouble(a), toDouble(b))
            return if (op == "!=") !eq else eq
        }

        // E. Everything else: compare as whole numbers
        val l1 = toLong(a)
        val l2 = toLong(b)
        val eq = l1 != null && l2 != null && l1 == l2
        return if (op == "!=") !eq else eq
    }

    /**
     * Two nulls satisfy only <= and >=. A single null reaches the later steps, where it converts
     * to zero.
     */
    internal fun evaluateRelational(
        a: Any?,
        op: String,
        b: Any?
    ): Boolean {
        // Handle Nulls
        if (a == null && b == null) return op == "<=" || op == ">="


        // --- STEP 1: DATE COMPARISON (Highest Priority) ---
        // If either side is a Timestamp, compare both as dates.
        val involvesDate = (a is Timestamp) || (b is Timestamp)

        if (involvesDate) {
            val d1 = converter.toDate(a, JGOExpressionContext.EMPTY, null, null)
            val d2 = converter.toDate(b, JGOExpressionContext.EMPTY, null, null)

            // A side that cannot be read as a date sorts first
            if (d1 == null) return op == "<" || op == "<="
            if (d2 == null) return op == ">" || op == ">="

            return compareWithOperator(d1, d2, op)
        }


        // --- STEP 2: CURRENCY COMPARISON (Second Priority) ---
        // Currency compares by its numeric amount.
        if ((a is Money) || (b is Money)) {
            // Only the amounts are compared; unlike equality, currency codes are ignored.
            return compareWithOperator(toDouble(a), toDouble(b), op)
        }

        // --- STEP 3: NUMERIC COMPARISON ---
        // Compare as numbers unless strings are involved without any Number.
        if ((a !is String && b !is String) || a is Number || b is Number) {
            if (a is Float || a is Double || b is Float || b is Double) {
                return compareWithOperator(toDouble(a), toDouble(b), op)
            }
            // Unconvertible values count as 0 here, e.g. a two-item list < 1 is 0 < 1.
            return compareWithOperator(toLong(a) ?: 0L, toLong(b) ?: 0L, op)
        }


        // --- STEP 4: STRING VS STRING (Lexicographical) ---
        val sA = toStringValue(a, true)
        val sB = toStringValue(b, true)
        return compareWithOperator(sA, sB, op)
    }

    /**
     * Values other than String, Boolean and Timestamp are JSON-encoded, falling back to "null"
     * when encoding gives nothing.
     */
    fun toStringValue(value: Any?, booleanAsNumber: Boolean): String = when (value) {
        is String -> value
        is Boolean -> if (booleanAsNumber) (if (value) "1" else "0") else value.toString()
        is Timestamp -> localization.formatDate(value, "", null, settings.getSession())
        else -> ValueCoercion.toJsonString(value) ?: "null"
    }

    // NaN never equals anything; otherwise equal within a small tolerance
    private fun nearlyEqual(x: Double, y: Double): Boolean =
        !x.isNaN() && !y.isNaN() && abs(x - y) < 0.00001

    /**
     * Only ordering operators are accepted; ==, != and the strict forms throw here.
     */
    fun <T : Comparable<T>> compareWithOperator(a: T, b: T, op: String): Boolean {
        return when (op) {
            "<" -> a < b
            ">" -> a > b
            "<=" -> a <= b
            ">=" -> a >= b
            else -> throw IllegalArgumentException("Invalid operator: $op")
        }
    }

    companion object {
        fun toFloat(value: Any?): Float = when (value) {
            is Number -> value.toFloat()
            is String -> value.toDoubleOrNull()?.toFloat() ?: Float.NaN
            is Boolean -> if (value) 1f else 0f
            is Timestamp -> value.value.toFloat()
            is Money -> value.amount.toFloat()
            // null maps to 0, but unknown types map to NaN.
            null -> 0f
            else -> Float.NaN
        }

        fun toDouble(value: Any?): Double {
            return when (value) {
                is Number -> value.toDouble()
                is String -> value.toDoubleOrNull() ?: Double.NaN
                is Boolean -> if (value) 1.0 else 0.0
                is Timestamp -> value.value.toDouble()
                is Money -> value.amount.toDouble()
                null -> 0.0
                else -> Double.NaN
            }
        }

        fun toLong(value: Any?): Long? {
            return when (value) {
                is Number -> value.toLong()
                is Boolean -> if (value) 1L else 0L
                is String -> ValueCoercion.parseLong(value)
                is Timestamp -> value.value.toLong()
                is Money -> value.amount.toLong()
                // null maps to 0. Lists map by size: empty gives 0, one item gives 1, and anything
                // larger gives null.
                null -> 0L
                is List<*> -> when (value.size) {
                    0 -> 0L
                    1 -> 1L
                    else -> null
                }
                else -> null
            }
        }
    }
}
