/*
 * Function object returning the log line that names why the cached SDK is cleared.
 */
package com.calreren.sdk.keypr

class ClearSdkMessage(private val reason: String) : () -> String {
    override fun invoke(): String = "Deleting cached SDK for $reason"
}
