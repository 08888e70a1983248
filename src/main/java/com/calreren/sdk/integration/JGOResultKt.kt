package com.calreren.sdk.integration

import com.calreren.sdk.integration.JGOAsyncActionStatusInteractor.ActionException

/**
 * Indicates that, upon encountering a [JGOFailure], we should stop further
 * execution and throw an [ActionException] carrying the failure's
 * [JGOFailure.errorCode] and [JGOFailure.debugMessage]
 *
 * E.g.
 *
 * fun doStuff() {
 *     val result = stuff()
 *     result.throwIfFailure()
 *
 *     // do more stuff on the assumption that 'result' is a success
 * }
 *
 * @throws ActionException with an error code defined by the original [JGOFailure]
 */
@Throws(ActionException::class)
fun JGOResult<*>.throwIfFailure() {
    // As an expression, this when must cover every JGOResult subtype.
    return when(this) {
        is JGOSuccess -> { /* do nothing */ }
        is JGOFailure -> {
            // errorCode is what execute logs; debugMessage becomes the exception message.
            throw ActionException(errorCode, debugMessage)

        }
    }
}
