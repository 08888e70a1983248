/*
 * Failed JGOListResult; the error code and debug message may both be null.
 */
package com.calreren.sdk.integration

data class JGOListFailure<out T: Any>(
    val errorCode: String? = null,
    val debugMessage: String? = null
) : JGOListResult<T>()
