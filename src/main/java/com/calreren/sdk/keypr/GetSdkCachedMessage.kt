/*
 * Function object returning the log line for reusing the cached SDK.
 */
package com.calreren.sdk.keypr

class GetSdkCachedMessage : () -> String {
    override fun invoke(): String = "getSdk(): Using cached SDK"
}
