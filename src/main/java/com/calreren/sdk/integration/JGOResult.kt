package com.calreren.sdk.integration

/** The outcome of an integration call: a value, or a failure with an error code. */
sealed class JGOResult<out T : Any>

data class JGOSuccess<out T : Any>(val value: T) : JGOResult<T>()

/** The outcome of a call that yields a list. */
sealed class JGOListResult<out T : Any>
