/*
 * Failed JGOResult carrying an error code and a debug message.
 */
package com.calreren.sdk.integration

data class JGOFailure<out T: Any>(
    val errorCode: String,
    val debugMessage: String
) : JGOResult<T>()
