/*
 * Turns loosely typed raw attribute values into typed results. Each nested type coerces a raw
 * value through ValueCoercion, the passed TypeConverter or its own rule, and helpers.parse falls
 * back to that type's defaultValue when coercion yields null. Every nested type overrides parse to
 * go straight through helpers.parse, so parseNullable is not on that path. The companion builds
 * stricter variants by layering helpers.map and helpers.constrained over the base types: clamping
 * negatives to zero, rejecting NaN and infinity, or clamping into a range. wrap pairs a type with
 * an already typed value as a ParsedValue without parsing it.
 */
package com.calreren.sdk.box.params

import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.monitor.ExpressionMonitor
import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.util.Timestamp
import com.calreren.sdk.util.JGOTypeConverter as TypeConverter
import com.calreren.sdk.util.ValueCoercion

/** Defines a node attribute value type: how a raw value is coerced, parsed and defaulted. */
sealed interface JGONodeAttributeValueType<T> {
    /**
     * The default route is parseNullable and then defaultValue when that yields null. Overrides
     * inherit the EMPTY context default.
     */
    fun parse(
        value: Any?,
        typeConverter: TypeConverter,
        context: JGOExpressionContext = JGOExpressionContext.EMPTY
    ): T? = parseNullable(value, typeConverter, context) ?: defaultValue()

    /** Converts without falling back to the default; wrapper types override this one */
    fun parseNullable(
        rawValue: Any?,
        typeConverter: TypeConverter,
        nestedContext: JGOExpressionContext
    ): T? = coerce(rawValue, typeConverter, nestedContext)

    /**
     * coerce and parseNullable call each other by default, so an implementation must override at
     * least one of them, or a call recurses until the stack overflows.
     */
    fun coerce(
        value: Any?,
        typeConverter: TypeConverter,
        nestedContext: JGOExpressionContext
    ): T? = parseNullable(value, typeConverter, nestedContext)

    /**
     * defaultValue and the default property read each other, so an implementation must override
     * one of the two; every nested type here overrides defaultValue.
     */
    fun defaultValue(): T? = default

    val default: T? get() = defaultValue()

    fun withDefault(defaultValue: T?): JGONodeAttributeValueType<T> = DefaultValueType(this, defaultValue)

    /**
     * The cast to T is unchecked because T is erased, so a value of the wrong type is not caught
     * here but only when the stored value is later used as T; the numeric types override this to
     * accept any Number.
     */
    @Suppress("UNCHECKED_CAST")
    fun wrap(value: Any?): ParsedValue<T> = ParsedValue(this, value as T)

    /** Used by the expression evaluator: the result of an expression converted to this type */
    @Suppress("UNCHECKED_CAST")
    fun convert(value: Any?, typeConverter: TypeConverter, context: JGOExpressionContext): T =
        parse(value, typeConverter, context) as T

    /**
     * A null from ValueCoercion.asInteger becomes 0 through helpers.parse, so parse never returns
     * null for this type.
     */
    object IntType : JGONodeAttributeValueType<Int> {

        override fun parse(
            value: Any?,
            typeConverter: TypeConverter,
            context: JGOExpressionContext
        ): Int? {
            return helpers.parse(this, value, typeConverter, context)
        }

        override fun coerce(
            value: Any?,
            typeConverter: TypeConverter,
            nestedContext: JGOExpressionContext
        ): Int? {
            return ValueCoercion.asInteger(value)
        }

        override fun defaultValue(): Int? {
            return 0
        }

        override fun wrap(value: Any?): ParsedValue<Int> {
            // Any Number is truncated toward zero, e.g. 2.9 becomes 2 and -2.9 becomes -2; a null
            // or non-number value fails the cast with an exception.
            return ParsedValue(this, (value as Number).toInt())
        }
    }

    /**
     * Falls back to Float.NaN rather than null, so a value asFloat cannot read surfaces as NaN;
     * the predicate in FiniteFloatType rejects that NaN.
     */
    object FloatType : JGONodeAttributeValueType<Float> {
        override fun parse(
            value: Any?,
            typeConverter: TypeConverter,
            context: JGOExpressionContext
        ): Float? {
            return helpers.parse(this, value, typeConverter, context)
        }

        override fun coerce(
            value: Any?,
            typeConverter: TypeConverter,
            nestedContext: JGOExpressionContext
        ): Float? {
            return ValueCoercion.asFloat(value)
        }

        override fun defaultValue(): Float {
            return Float.NaN
        }

        override fun wrap(value: Any?): ParsedValue<Float> {
            // Any Number is narrowed, e.g. a Double 0.1 becomes the nearest Float.
            return ParsedValue(this, (value as Number).toFloat())
        }
    }

    /**
     * As with FloatType, unreadable input surfaces as Double.NaN instead of null.
     */
    object DoubleType : JGONodeAttributeValueType<Double> {
        override fun parse(
            value: Any?,
            typeConverter: TypeConverter,
            context: JGOExpressionContext
        ): Double? {
            return helpers.parse(this, value, typeConverter, context)
        }

        override fun coerce(
            value: Any?,
            typeConverter: TypeConverter,
            nestedContext: JGOExpressionContext
        ): Double? {
            return ValueCoercion.asDouble(value)
        }

        override fun defaultValue(): Double {
            return Double.NaN
        }

        override fun wrap(value: Any?): ParsedValue<Double> {
            return ParsedValue(this, (value as Number).toDouble())
        }
    }

    /**
     * Text comes from the TypeConverter rather than ValueCoercion, and the null default means
     * parse can return null.
     */
    object StringType : JGONodeAttributeValueType<String> {
        override fun parse(
            value: Any?,
            typeConverter: TypeConverter,
            context: JGOExpressionContext
        ): String? {
            return helpers.parse(this, value, typeConverter, context)
        }

        override fun coerce(
            value: Any?,
            typeConverter: TypeConverter,
            nestedContext: JGOExpressionContext
        ): String? {
            return typeConverter.toStringValue(value)
        }

        override fun defaultValue(): String? {
            return null
        }

        override fun wrap(value: Any?): ParsedValue<String> {
            return ParsedValue(this, value as String)
        }
    }

    class MonitorType(private val monitor: ExpressionMonitor?) : JGONodeAttributeValueType<Timestamp> {
        override fun parse(
            value: Any?,
            typeConverter: TypeConverter,
            context: JGOExpressionContext
        ): Timestamp? {
            return helpers.parse(this, value, typeConverter, context)
        }

        override fun coerce(
            value: Any?,
            typeConverter: TypeConverter,
            nestedContext: JGOExpressionContext
        ): Timestamp? {
            // The context passed in is ignored: toDate always receives JGOExpressionContext.EMPTY,
            // the monitor given at construction and null as its last argument.
            return typeConverter.toDate(value, JGOExpressionContext.EMPTY, monitor, null)
        }

        override fun defaultValue(): Timestamp? {
            return null
        }

        override fun wrap(value: Any?): ParsedValue<Timestamp> {
            return ParsedValue(this, value as Timestamp)
        }
    }

    /**
     * Matches a raw value to one of values by comparing each constant's key with the value's
     * toString, ignoring case.
     */
    class EnumType<T : Enum<T>>(
        private val values: Array<T>,
        val key: (T) -> String,
        private val emptyValue: T
    ) : JGONodeAttributeValueType<T> {
        override fun parse(
            value: Any?,
            typeConverter: TypeConverter,
            context: JGOExpressionContext
        ): T? {
            return helpers.parse(this, value, typeConverter, context)
        }

        override fun coerce(
            value: Any?,
            typeConverter: TypeConverter,
            nestedContext: JGOExpressionContext
        ): T? {
            // Null short-circuits to emptyValue, and an unmatched value also yields emptyValue, so
            // coerce never returns null and the fallback in helpers.parse is never used.
            if(value == null) {
                return emptyValue
            }

            val valueString = value.toString()
            // The first constant in array order whose key matches wins, so duplicate keys resolve
            // to the earlier one; e.g. with key returning the constant's name, "landscape" matches
            // LANDSCAPE, while 42 becomes "42", matches nothing and yields emptyValue.
            return values.firstOrNull { key(it).equals(valueString, ignoreCase = true) }
                ?: emptyValue
        }

        override fun defaultValue(): T? {
            return emptyValue
        }

        override fun wrap(value: Any?): ParsedValue<T> {
            return ParsedValue(this, value as T)
        }
    }

    /**
     * Adapts a plain conversion function into a type whose default is the given fallback; the
     * TypeConverter and context are not passed to coerceFun.
     */
    class DefaultedType<T>(private val fallback: T, private val coerceFun: (Any?) -> T?) :
        JGONodeAttributeValueType<T> {
        override fun parse(
            value: Any?,
            typeConverter: TypeConverter,
            context: JGOExpressionContext
        ): T? {
            return helpers.parse(this, value, typeConverter, context)
        }

        override fun coerce(
            value: Any?,
            typeConverter: TypeConverter,
            nestedContext: JGOExpressionContext
        ): T? {
            // The fallback is used only when coerceFun returns null.
            return coerceFun(value)
        }

        override fun defaultValue(): T? {
            return fallback
        }

        override fun wrap(value: Any?): ParsedValue<T> {
            return ParsedValue(this, value as T)
        }
    }

    /**
     * Null or unreadable input becomes false through helpers.parse, so parse never returns null
     * for this type.
     */
    object BooleanType : JGONodeAttributeValueType<Boolean> {
        override fun parse(
            value: Any?,
            typeConverter: TypeConverter,
            context: JGOExpressionContext
        ): Boolean? {
            return helpers.parse(this, value, typeConverter, context)
        }

        override fun coerce(
            value: Any?,
            typeConverter: TypeConverter,
            nestedContext: JGOExpressionContext
        ): Boolean? {
            return ValueCoercion.asBoolean(value)
        }

        override fun defaultValue(): Boolean? {
            return false
        }

        override fun wrap(value: Any?): ParsedValue<Boolean> {
            return ParsedValue(this, value as Boolean)
        }
    }

    /**
     * The raw value passes through untouched, and the default is also null, so parse returns
     * exactly its input.
     */
    object AnyType : JGONodeAttributeValueType<Any?> {
        override fun parse(
            value: Any?,
            typeConverter: TypeConverter,
            context: JGOExpressionContext
        ): Any? {
            return helpers.parse(this, value, typeConverter, context)
        }

        override fun coerce(
            value: Any?,
            typeConverter: TypeConverter,
            nestedContext: JGOExpressionContext
        ): Any? {
            return value
        }

        override fun defaultValue(): Any? {
            return null
        }

        override fun wrap(value: Any?): ParsedValue<Any?> {
            return ParsedValue(this, value)
        }
    }

    /**
     * Only an existing JGOBox instance is accepted; any other value, such as a string, becomes
     * null through the safe cast instead of raising.
     */
    object BoxType : JGONodeAttributeValueType<JGOBox?> {
        override fun parse(
            value: Any?,
            typeConverter: TypeConverter,
            context: JGOExpressionContext
        ): JGOBox? {
            return helpers.parse(this, value, typeConverter, context)
        }

        override fun coerce(
            value: Any?,
            typeConverter: TypeConverter,
            nestedContext: JGOExpressionContext
        ): JGOBox? {
            return value as? JGOBox
        }

        override fun defaultValue(): JGOBox? {
            return null
        }

        override fun wrap(value: Any?): ParsedValue<JGOBox?> {
            // Like AnyType, this cast accepts null, matching the nullable JGOBox? type argument.
            return ParsedValue(this, value as JGOBox?)
        }
    }

    object ListType : JGONodeAttributeValueType<List<Any?>> {
        override fun parse(
            value: Any?,
            typeConverter: TypeConverter,
            context: JGOExpressionContext
        ): List<Any?>? {
            return helpers.parse(this, value, typeConverter, context)
        }

        override fun coerce(
            value: Any?,
            typeConverter: TypeConverter,
            nestedContext: JGOExpressionContext
        ): List<Any?>? {
            val ret = ValueCoercion.asList(value)
            if (ret == null) {
                // The value and the expected kind go to typeConverter.fail; if fail returns
                // instead of throwing, the null still flows back to helpers.parse and yields the
                // null default.
                typeConverter.fail(value, "list", null)
            }
            return ret
        }

        override fun defaultValue(): List<Any?>? {
            return null
        }

        override fun wrap(value: Any?): ParsedValue<List<Any?>> {
            return ParsedValue(this, value as List<Any?>)
        }
    }

    companion object {
        val UIntType: JGONodeAttributeValueType<Int> = with(helpers) {
            // Negative integers are clamped, e.g. -5 becomes 0 while 7 stays 7; IntType still
            // supplies 0 for unreadable input.
            IntType.map { if (it < 0) 0 else it }
        }

        val FiniteDoubleType: JGONodeAttributeValueType<Double> = with(helpers) {
            // DoubleType.wrap(0.0) yields a ParsedValue, which must itself be a
            // JGONodeAttributeValueType because constrained extends that interface; the predicate
            // rejects both infinities and NaN, including the NaN that DoubleType falls back to.
            DoubleType.wrap(0.0).constrained { !it.isInfinite() && !it.isNaN() }
        }

        val FiniteFloatType: JGONodeAttributeValueType<Float> = with(helpers) {
            // The same predicate for floats: 1f passes, while Float.POSITIVE_INFINITY and
            // FloatType's NaN default fail.
            FloatType.wrap(0f).constrained { !it.isInfinite() && !it.isNaN() }
        }

        val UDoubleType: JGONodeAttributeValueType<Double> = with(helpers) {
            // Builds on the finite variant, then turns negatives into 0.0, e.g. -2.5 becomes 0.0
            // and 3.0 stays 3.0.
            FiniteDoubleType.map {
                if (it < 0) 0.0 else it
            }
        }

        val UFloatType: JGONodeAttributeValueType<Float> = with(helpers) {
            // -0f < 0f is false under IEEE 754 comparison, so -0f passes through unchanged, while
            // -1f becomes 0f.
            FiniteFloatType.map {
                if (it < 0f) 0f else it
            }
        }

        /**
         * Unlike FloatWithinRangeType, the value paired with FiniteDoubleType comes from the
         * caller; either bound may be null to leave that side open.
         */
        fun DoubleWithinRangeType(
            minimumValue: Double?,
            maximumValue: Double?,
            defaultValue: Double
        ): JGONodeAttributeValueType<Double> {
            return with(helpers) {
                ParsedValue(FiniteDoubleType, defaultValue)
                    .map {
                        // E.g. with min 0.0 and max 10.0, 15.0 becomes 10.0, -3.0 becomes 0.0 and
                        // 4.0 stays 4.0.
                        it.withinRange(
                            min = minimumValue,
                            max = maximumValue
                        )
                    }
            }
        }

        /**
         * Same as DoubleWithinRangeType, except that the ParsedValue is always built with 0f and
         * there is no caller-supplied default.
         */
        fun FloatWithinRangeType(
            minimumValue: Float?,
            maximumValue: Float?
        ): JGONodeAttributeValueType<Float> {
            return with(helpers) {
                ParsedValue(FiniteFloatType, 0f)
                    .map {
                        it.withinRange(
                            min = minimumValue,
                            max = maximumValue
                        )
                    }
            }
        }
    }

    /**
     * Shared by every nested type's parse and by the companion's builders; map, constrained and
     * withinRange are extension functions, so callers reach them inside with(helpers), as the
     * companion does.
     */
    object helpers {
        /** Coerces the value and falls back to the type's default when coercion yields null. */
        fun <T> parse(
            type: JGONodeAttributeValueType<T>,
            value: Any?,
            typeConverter: TypeConverter,
            nestedContext: JGOExpressionContext
        ): T? {
            // Because of the elvis fallback, a type with a null default, such as StringType,
            // BoxType or ListType, can still hand null to the caller.
            return type.coerce(value, typeConverter, nestedContext)
                ?: type.defaultValue()
        }

        fun <T> JGONodeAttributeValueType<T>.constrained(
            constraint: (T) -> Boolean
        ): JGONodeAttributeValueType<T> {
            // The rule for values that fail the predicate belongs to FilteredValueType, which
            // receives this type and the constraint.
            return FilteredValueType(this, constraint)
        }

        fun <T, R> JGONodeAttributeValueType<T>.map(transform: (T) -> R): JGONodeAttributeValueType<R> {
            // The wrapped type and the transform are handed to MappedValueType together; UIntType
            // and the unsigned and range variants use this for clamping.
            return MappedValueType(this, transform)
        }

        /** Clamps into the bounds that are given */
        fun Double.withinRange(min: Double?, max: Double?): Double =
            minOf(max ?: this, this).let { maxOf(min ?: it, it) }

        /**
         * The upper bound is applied first, then the lower: with min 10 and max 5, the value 7
         * becomes minOf(5, 7) = 5, then maxOf(10, 5) = 10, so crossed bounds let the minimum win;
         * a null bound leaves that side unchanged, and NaN stays NaN because minOf and maxOf
         * propagate it.
         */
        fun Float.withinRange(min: Float?, max: Float?): Float =
            minOf(max ?: this, this).let { maxOf(min ?: it, it) }
    }
}
