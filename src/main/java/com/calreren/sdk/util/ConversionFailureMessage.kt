/*
 * Returns a lambda that builds a conversion-failure message only when invoked.
 */
package com.calreren.sdk.util

@Suppress("NOTHING_TO_INLINE")
inline fun conversionFailureMessage(value: Any?, target: String): () -> String =
    { "Could not convert '$value' to $target" }
