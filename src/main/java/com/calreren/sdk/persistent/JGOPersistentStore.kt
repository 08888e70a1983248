/*
 * Contract for storing maps of java.io.Serializable values by property code and filename. save and
 * load may throw the nested IOException, an unchecked wrapper around its cause.
 */
package com.calreren.sdk.persistent

import java.io.Serializable
import com.calreren.sdk.property.PropertyCode

interface JGOPersistentStore {
    @Throws(JGOPersistentStore.IOException::class)
    fun save(propertyCode: PropertyCode, filename: String, map: Map<String, Serializable>)

    @Throws(JGOPersistentStore.IOException::class)
    fun load(propertyCode: PropertyCode, filename: String): Map<String, Serializable?>?
    fun delete(propertyCode: PropertyCode, filename: String)

    fun remove(filename: String)

    class IOException(cause: Throwable) : RuntimeException(cause)

    companion object
}
