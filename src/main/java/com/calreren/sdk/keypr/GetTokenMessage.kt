/*
 * Function object returning the log line that marks the start of a token fetch.
 */
package com.calreren.sdk.keypr

class GetTokenMessage : () -> String {
    override fun invoke(): String = "getToken()"
}
