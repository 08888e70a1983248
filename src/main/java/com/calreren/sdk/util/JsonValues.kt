/*
 * Converts between kotlinx JSON trees and plain values in both directions, recursing through
 * objects and arrays. The globals and asset serializers use it when reading and writing.
 */
package com.calreren.sdk.util

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.longOrNull

/** Converts JSON trees to plain Kotlin values (maps, lists, strings, numbers, booleans, null) and back. */
fun JsonElement.toAny(): Any? = when (this) {
    is JsonObject -> toAny()
    is JsonArray -> toAny()
    is JsonNull -> null
    is JsonPrimitive -> if (isString) content else booleanOrNull ?: longOrNull ?: doubleOrNull ?: content
}

/**
 * Key order is kept, and each value converts recursively.
 */
fun JsonObject.toAny(): Map<String, Any?> = mapValues { it.value.toAny() }

fun JsonArray.toAny(): List<Any?> = map { it.toAny() }

/**
 * Types not listed fall back to their toString text, so an enum becomes its name as a string.
 */
fun Any?.toJsonElement(): JsonElement = when (this) {
    null -> JsonNull
    is JsonElement -> this
    is String -> JsonPrimitive(this)
    is Number -> JsonPrimitive(this)
    is Boolean -> JsonPrimitive(this)
    is Map<*, *> -> toJsonObject()
    is Iterable<*> -> toJsonArray()
    is Array<*> -> asIterable().toJsonArray()
    is Sequence<*> -> asIterable().toJsonArray()
    else -> JsonPrimitive(toString())
}

/**
 * Keys become strings through toString, so a null key becomes "null", and keys with the same text
 * collapse to the last one.
 */
fun Map<*, *>.toJsonObject(): JsonObject = JsonObject(entries.associate { (k, v) -> k.toString() to v.toJsonElement() })

fun Iterable<*>.toJsonArray(): JsonArray = JsonArray(map { it.toJsonElement() })
