/*
 * Lazily built log text for a token equal to the stored one.
 */
package com.calreren.sdk.integration.xtremepush

object TokenUnchangedMessage : () -> String {
    override fun invoke(): String = "Xtremepush token unchanged"
}
