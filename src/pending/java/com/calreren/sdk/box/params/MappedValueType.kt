package com.calreren.sdk.box.params

import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.util.TypeConverter

/**
 * Allows mapping of a wrapped value type.
 */
internal class MappedValueType(
    private val wrapped: JGONodeAttributeValueType<Any?>,
    private val mapper: (Any?) -> Any?
) : JGONodeAttributeValueType<Any?> {

    /**
     * The mapper only sees non-null parse results. A null parse stays null and the mapper is not
     * called.
     */
    override fun parseNullable(
        rawValue: Any?,
        typeConverter: TypeConverter,
        nestedContext: JGOExpressionContext
    ): Any? = wrapped.parseNullable(rawValue, typeConverter, nestedContext)?.let(mapper)
    override fun withDefault(defaultValue: Any?): DefaultValueType =
        DefaultValueType(this, defaultValue)
    /**
     * The default is mapped on every read, and here the mapper may receive null.
     */
    override val default: Any? get() = mapper(wrapped.default)
}
