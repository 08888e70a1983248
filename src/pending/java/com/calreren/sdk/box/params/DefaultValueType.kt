package com.calreren.sdk.box.params

import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.util.TypeConverter

/**
 * Like [NullableValueType], just with a specified default value instead of a default of null
 */
internal class DefaultValueType(
    private val wrapped: JGONodeAttributeValueType<Any?>,
    private val defaultValue: Any?
) : JGONodeAttributeValueType<Any?> {

    /**
     * Parsing is left to the wrapped type. This class only replaces the default.
     */
    override fun parseNullable(
        rawValue: Any?,
        typeConverter: TypeConverter,
        nestedContext: JGOExpressionContext
    ): Any? = wrapped.parseNullable(rawValue, typeConverter, nestedContext)
    /**
     * Chaining wraps this instance again, so the outermost default wins and parsing still goes
     * through the whole chain.
     */
    override fun withDefault(defaultValue: Any?): DefaultValueType =
        DefaultValueType(this, defaultValue)
    override val default: Any? get() = defaultValue
}
