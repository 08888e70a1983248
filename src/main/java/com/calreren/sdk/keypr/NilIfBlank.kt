/*
 * Maps empty or whitespace-only strings to null and leaves all others unchanged.
 */
package com.calreren.sdk.keypr

fun String.nilIfBlank(): String? = ifBlank { null }
