/*
 * Holds a decoded value together with the JSON text it came from.
 */
package com.calreren.sdk.network.models

data class JsonPair<T : Any>(val value: T, val json: String)
