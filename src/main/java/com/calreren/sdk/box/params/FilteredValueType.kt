package com.calreren.sdk.box.params

import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.util.JGOTypeConverter as TypeConverter

/**
 * A value type implementation which returns null whenever it encounters a value that doesn't pass through a
 * predicate function
 */
class FilteredValueType<T>(
    private val wrapped: JGONodeAttributeValueType<T>,
    private val predicate: (T) -> Boolean,
) : JGONodeAttributeValueType<T> {

    /**
     * The default comes from the wrapped type and is not checked against the predicate.
     */
    override val default: T? get() = wrapped.default
    override fun withDefault(defaultValue: T?) = DefaultValueType(this, defaultValue)

    /**
     * A parsed value that fails the predicate becomes null. Because of the safe call, the
     * predicate never receives null.
     */
    override fun parseNullable(
        rawValue: Any?,
        typeConverter: TypeConverter,
        nestedContext: JGOExpressionContext,
    ): T? =
        wrapped.parseNullable(rawValue, typeConverter, nestedContext)?.takeIf { result ->
            predicate(result)
        }
}
