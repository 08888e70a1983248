/*
 * Formats error and message into an OnError text; either may print as null.
 */
package com.calreren.sdk.integration.igt

/** @suppress */
class OnErrorMessage(
    private val error: Any?,
    private val message: String?
) : () -> String {
    override fun invoke(): String = "OnError($error, $message)"
}
