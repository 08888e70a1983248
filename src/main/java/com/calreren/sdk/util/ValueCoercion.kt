package com.calreren.sdk.util

import com.calreren.sdk.parsers.JGOJsonSerialization
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlin.math.abs

/**
 * Utility object for coercing arbitrary values to specific types.
 */
public object ValueCoercion {

    /**
     * Coerces the given value to a Boolean.
     * 
     * @param value The value to coerce
     * @return The Boolean value, or null if the value is null or a blank string.
     *         Returns true for:
     *         - Non-zero numbers
     *         - Non-empty strings (except "false" and "0")
     *         - Non-empty collections and maps
     */
    public fun asBoolean(value: Any?): Boolean? = when (value) {
        // Floats and Doubles within 1e-05 of zero count as false and NaN counts as true. Unlisted
        // objects are true unless they are an empty sequence, iterable or array.
        null -> null
        is Boolean -> value
        is Int -> value != 0
        is Long -> value != 0L
        is Float -> value.toDouble().let { !(!it.isNaN() && abs(it - 0.0) < 1e-05) }
        is Double -> value.let { !(!it.isNaN() && abs(it - 0.0) < 1e-05) }
        is String -> when {
            value.isBlank() -> null
            else -> try {
                // Only whole-number strings reach this check, so "0" and "-0" are false, but "0.0"
                // fails toInt and is treated as true below.
                val num = value.toInt()
                num != 0
            } catch (e: NumberFormatException) {
                // Any other non-blank string is true except "false" in any letter case. For
                // example, "no" and "0.0" are both true.
                value.isNotEmpty() && !value.equals("false", ignoreCase = true)
            }
        }
        is Timestamp -> value.value != 0L
        is Collection<*> -> value.isNotEmpty()
        is Map<*, *> -> value.isNotEmpty()
        is Money -> value.amount.toDouble() != 0.0
        else -> asSequence(value)?.iterator()?.hasNext() ?: true
    }

    /**
     * Coerces the given value to a Double.
     * 
     * @param value The value to coerce
     * @return The Double value, or null if:
     *         - The value is not a number/boolean/string/timestamp/money
     *         - The string is not a valid number
     *         Boolean true is converted to 1.0, false to 0.0
     */
    public fun asDouble(value: Any?): Double? = when (value) {
        // Unlike asFloat, the string is parsed unchanged, so "1,000" gives null here.
        null -> null
        is Number -> value.toDouble()
        is Boolean -> if (value) 1.0 else 0.0
        is String -> value.toDoubleOrNull()
        is Timestamp -> value.value.toDouble()
        is Money -> value.amount.toDouble()
        else -> null
    }

    /**
     * Coerces the given value to a Float.
     * 
     * @param value The value to coerce
     * @return The Float value, or null if:
     *         - The value is not a number/boolean/string/timestamp/money
     *         - The string is not a valid number after stripping all chars except digits, '-' and '.'
     *         Boolean true is converted to 1.0, false to 0.0
     */
    public fun asFloat(value: Any?): Float? = when (value) {
        null -> null
        is Number -> value.toFloat()
        is Boolean -> if (value) 1.0f else 0.0f
        is String -> value
            .filter { it.isDigit() || it == '-' || it == '.' }
            .toFloatOrNull()
        is Timestamp -> value.value.toFloat()
        is Money -> value.amount.toFloat()
        else -> null
    }

    /**
     * Coerces the given value to an Integer.
     * 
     * @param value The value to coerce
     * @return The Integer value, or null if:
     *         - The value is not a number/boolean/string/timestamp/money
     *         - The string is not a valid number
     *         Boolean true is converted to 1, false to 0
     *         Timestamp is divided by 1000
     */
    public fun asInteger(value: Any?): Int? = when (value) {
        null -> null
        is Number -> value.toInt()
        is Boolean -> if (value) 1 else 0
        is String -> parseInteger(value)
        is Timestamp -> (value.value / 1_000).toInt()
        is Money -> value.amount.toInt()
        else -> null
    }

    /**
     * Takes some input and tries to convert it to a List of objects if possible, returning
     * null if not.
     */
    public fun asList(input: Any?): List<Any?>? = when (input) {
        // A string yields a list only when it holds a JSON array. A JSON object string gives null.
        null -> null
        is List<*> -> input
        is String -> (JGOJsonSerialization.parseJsonElement(input) as? JsonArray)?.let { it.toAny() }
        else -> asSequence(input)?.toList()
    }

    /**
     * Coerces the given value to a Long.
     * 
     * @param value The value to coerce
     * @return The Long value, or null if:
     *         - The value is not a number/boolean/string/timestamp/money
     *         - The string is not a valid number
     *         Boolean true is converted to 1L, false to 0L
     *         Timestamp returns its value
     */
    public fun asLong(value: Any?): Long? = when (value) {
        null -> null
        is Number -> value.toLong()
        is Boolean -> if (value) 1L else 0L
        is String -> parseLong(value)
        is Timestamp -> value.value
        is Money -> value.amount.toLong()
        else -> null
    }

    /**
     * Takes some input and tries to convert it to a Map of objects if possible, returning
     * null if not.
     */
    public fun asMap(input: Any?): Map<*, *>? = when (input) {
        null -> null
        is Map<*, *> -> input
        is String -> (JGOJsonSerialization.parseJsonElement(input) as? JsonObject)?.let { it.toAny() }
        else -> null
    }

    /**
     * Views sequences, iterables and arrays (object or primitive) as a Sequence; null for anything else.
     */
    @Suppress("UNCHECKED_CAST")
    public fun asSequence(input: Any?): Sequence<Any?>? = when (input) {
        null -> null
        is Sequence<*> -> input as Sequence<Any?>
        is Array<*> -> input.asSequence()
        is Iterable<*> -> input.asSequence()
        is Collection<*> -> input.asSequence()
        is IntArray -> input.asSequence()
        is LongArray -> input.asSequence()
        is ShortArray -> input.asSequence()
        is CharArray -> input.asSequence()
        is ByteArray-> input.asSequence()
        is FloatArray -> input.asSequence()
        is DoubleArray -> input.asSequence()
        is BooleanArray -> input.asSequence()
        else -> null
    }

    /**
     * A plain String is neither a map nor a sequence, so it is returned as is. Sequences are read
     * in full before encoding.
     */
    public fun toJsonString(input: Any?): String? = when {
        input == null -> null
        input is Map<*, *> -> {
            val jsonObject = input.toJsonObject()
            JGOJsonSerialization.json.encodeToString(jsonObject)
        }
        else -> asSequence(input)?.let {
            val list = it.toList()
            val jsonArray = list.toJsonArray()
            JGOJsonSerialization.json.encodeToString(jsonArray)
        } ?: input.toString()
    }

    /**
     * A decimal string truncates toward zero, so "12.9" gives 12 and "-3.7" gives -3. Doubles
     * outside the Int range saturate, so "3000000000" gives Int.MAX_VALUE.
     */
    public fun parseInteger(s: String?): Int? = when {
        s.isNullOrBlank() -> null
        else -> s.toIntOrNull() ?: s.toDoubleOrNull()?.toInt()
    }

    public fun parseLong(s: String?): Long? = when {
        s.isNullOrBlank() -> null
        else -> s.toLongOrNull() ?: s.toDoubleOrNull()?.toLong()
    }

    /**
     * This needs one whitespace character and exactly three uppercase letters after the amount.
     */
    private val amountPattern = Regex("(-?[\\\\.\\d]+)\\s([A-Z]{3})")

    /**
     * Reads an amount followed by a three-letter currency code (e.g. "12.50 USD") from the value's string form.
     */
    public fun asMoney(any: Any?): Money? = when (any) {
        is Money -> any
        else -> toJsonString(any)?.let { string ->
            if (string.isBlank()) {
                null
            } else {
                // matchEntire rejects surrounding text. A number input becomes "12.5" through
                // toJsonString, has no currency, and gives null.
                val match = amountPattern.matchEntire(string)

                match
                    ?.groupValues
                    ?.get(1)
                    ?.toDoubleOrNull()
                    ?.let { number ->
                        Money(
                            number.toDouble(),
                            Currency2.fromCode(match.groupValues[2])
                        )
                    }
            }
        }
    }

    /**
     * Turns whole Double/Float values into Int; infinite and NaN values become 0.
     */
    public fun Number.normalizeNumber(): Number = when (val number = this) {
        is Double -> when {
            // Whole values become Int, for example 3.0 becomes 3. The 1e-05 tolerance also turns
            // 2.000001 into 2. Values beyond the Int range saturate.
            !number.isFinite() -> 0
            (number % 1).let { !it.isNaN() && abs(it - 0.0) < 1e-05 } -> number.toInt()
            else -> number
        }
        is Float -> when {
            !number.isFinite() -> 0
            (number % 1).let { !it.isNaN() && abs(it - 0.0f) < 1e-05 } -> number.toInt()
            else -> number
        }
        else -> number
    }

    /**
     * Null, blank strings and values that coerce to false all give false.
     */
    public fun isTruthy(expression: Any?): Boolean = asBoolean(expression) ?: false

    public fun toBoolean(value: Any?): Boolean = isTruthy(value)
    public fun toIntOrNull(value: Any?): Int? = asInteger(value)
    public fun toInteger(value: Any?): Int? = asInteger(value)
    public fun integer(value: Any?): Int? = asInteger(value)
    public fun coerceToNumber(value: Any?): Double? = asDouble(value)
    public fun normalize(number: Number): Number = number.normalizeNumber()

    /**
     * Every instance wraps emptyMap, so it always has size 0 and get always returns null.
     */
    public class ReadOnlyMap<K : Any, V> : Map<K, V> {
        private val map: Map<K, V> = emptyMap()

        override val entries: Set<Map.Entry<K, V>>
            get() = map.entries

        override val keys: Set<K>
            get() = map.keys

        override val size: Int
            get() = map.size

        override val values: Collection<V>
            get() = map.values

        override fun containsKey(key: K): Boolean = map.containsKey(key)

        override fun containsValue(value: V): Boolean = map.containsValue(value)

        override fun get(key: K): V? = map[key]

        override fun isEmpty(): Boolean = map.isEmpty()

        override fun toString(): String = map.toString()
    }
}

public fun Any?.asMap(): Map<*, *>? = ValueCoercion.asMap(this)

public fun Any?.toJsonString(): String? = ValueCoercion.toJsonString(this)
