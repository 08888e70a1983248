/*
 * Function object returning the log line that shows the parameters of a token request.
 */
package com.calreren.sdk.keypr

class GetTokenRequestMessage(private val jsonText: String) : () -> String {
    override fun invoke(): String = "getToken(): Requesting token with params $jsonText"
}
