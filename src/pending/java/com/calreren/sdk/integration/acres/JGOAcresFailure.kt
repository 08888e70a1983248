package com.calreren.sdk.integration.acres

/**
 * Unlike JGOFailure, T is unbounded and description may be null.
 */
data class JGOAcresFailure<out T>(
    val description: String?
) : AcresOutcome<T>()
