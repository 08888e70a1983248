package com.calreren.sdk.jslite

import com.calreren.sdk.util.JGOTypeConverter as TypeConverter
import com.calreren.sdk.util.ValueCoercion

class InflateEntryFunction(
    private val propertyKeys: List<String>,
    private val sourceKeys: List<String>,
    private val source: Map<*, *>,
    private val typeConverter: TypeConverter
) : (Int, Any?) -> Pair<String, Any?> {
    /**
     * i must be a valid index into both propertyKeys and sourceKeys.
     */
    override fun invoke(i: Int, value: Any?): Pair<String, Any?> {
        val propertyKey = propertyKeys[i]
        // A list in the source maps the value to the element at that index
        val list = source[sourceKeys[i]] as? List<*> ?: return Pair(propertyKey, value)
        // Example: value 1 with source list [a, b] gives b. A non-numeric value gives null, and an
        // index outside the list throws.
        return Pair(propertyKey, ValueCoercion.asDouble(value)?.let { list[it.toInt()] })
    }
}
