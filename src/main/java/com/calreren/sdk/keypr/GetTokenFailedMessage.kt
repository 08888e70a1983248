/*
 * Function object returning the log line written when a token request fails.
 */
package com.calreren.sdk.keypr

class GetTokenFailedMessage : () -> String {
    override fun invoke(): String = "getToken(): Request failed"
}
