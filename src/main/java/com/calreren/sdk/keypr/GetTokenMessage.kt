package com.calreren.sdk.keypr

/**
 * Logged at the start of every getToken call, before the request.
 */
internal class GetTokenMessage : () -> String {
    override fun invoke(): String = "getToken()"
}
