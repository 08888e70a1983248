/*
 * Turns an input sequence into a map keyed by propertyKeys, taking at most sourceKeys.size
 * elements; each element goes through InflateEntryFunction, which may replace it with an entry
 * from a list in source.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.util.JGOTypeConverter as TypeConverter

class InflateFunction(
    private val lookup: JGOSpecialFunctionLookup,
    private val sourceKeys: List<String>,
    private val propertyKeys: List<String>,
    private val source: Map<*, *>,
    private val typeConverter: TypeConverter
) : (Any?) -> Map<String, Any?> {
    override fun invoke(v: Any?): Map<String, Any?> = lookup.getSequence(v)
        .take(sourceKeys.size)
        .mapIndexed(InflateEntryFunction(propertyKeys, sourceKeys, source, typeConverter))
        .toMap()
}
