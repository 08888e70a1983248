package com.calreren.sdk.box.params

import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.util.JGOTypeConverter as TypeConverter

/**
 * Allows mapping of a wrapped value type.
 */
class MappedValueType<T, R>(
    private val wrapped: JGONodeAttributeValueType<T>,
    private val mapper: (T) -> R
) : JGONodeAttributeValueType<R> {

    /**
     * The mapper only sees non-null parse results. A null parse stays null and the mapper is not
     * called.
     */
    override fun parseNullable(
        rawValue: Any?,
        typeConverter: TypeConverter,
        nestedContext: JGOExpressionContext
    ): R? = wrapped.parseNullable(rawValue, typeConverter, nestedContext)?.let(mapper)
    override fun withDefault(defaultValue: R?): DefaultValueType<R> =
        DefaultValueType(this, defaultValue)
    /**
     * The default is mapped on every read; a null default stays null.
     */
    override val default: R? get() = wrapped.default?.let(mapper)
}
