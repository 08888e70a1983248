/*
 * Failed AcresOutcome holding an optional description of the failure.
 */
package com.calreren.sdk.integration.acres

data class JGOAcresFailure<T>(
    val description: String?
) : AcresOutcome<T>()
