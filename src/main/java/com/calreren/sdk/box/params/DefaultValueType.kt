/*
 * Wraps a value type to replace only its default, while parsing passes straight through to the
 * wrapped type.
 */
package com.calreren.sdk.box.params

import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.util.JGOTypeConverter as TypeConverter

/**
 * Like [NullableValueType], just with a specified default value instead of a default of null
 */
class DefaultValueType<T>(
    private val wrapped: JGONodeAttributeValueType<T>,
    private val defaultValue: T?
) : JGONodeAttributeValueType<T> {

    override fun parseNullable(
        rawValue: Any?,
        typeConverter: TypeConverter,
        nestedContext: JGOExpressionContext
    ): T? = wrapped.parseNullable(rawValue, typeConverter, nestedContext)
    /**
     * Wrapping this again lets a newer default override this one.
     */
    override fun withDefault(defaultValue: T?): DefaultValueType<T> =
        DefaultValueType(this, defaultValue)
    override val default: T? get() = defaultValue
}

/**
 * This is an alias, not a separate type.
 */
typealias ParsedValue<T> = DefaultValueType<T>

