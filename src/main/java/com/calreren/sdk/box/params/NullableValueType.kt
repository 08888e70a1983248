package com.calreren.sdk.box.params

import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.util.JGOTypeConverter as TypeConverter

/**
 * A ValueType which extends from a wrapped ValueType but whose default value is null, enabling all parsing to not
 * have a default value.
 */
class NullableValueType<T>(
    private val wrapped: JGONodeAttributeValueType<T>
) : JGONodeAttributeValueType<T> {
    /**
     * Parsing is unchanged, so a parse that produces no value yields null rather than a fallback.
     */
    override fun parseNullable(
        rawValue: Any?,
        typeConverter: TypeConverter,
        nestedContext: JGOExpressionContext
    ): T? = wrapped.parseNullable(rawValue, typeConverter, nestedContext)
    override fun withDefault(defaultValue: T?): DefaultValueType<T> =
        DefaultValueType(this, defaultValue)
    /**
     * The wrapped type's default is ignored entirely.
     */
    override val default: T? get() = null
}
