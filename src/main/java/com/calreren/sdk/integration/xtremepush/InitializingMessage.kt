/*
 * Lazily built log text written just before the Xtremepush SDK starts.
 */
package com.calreren.sdk.integration.xtremepush

object InitializingMessage : () -> String {
    override fun invoke(): String = "Initializing Xtremepush SDK..."
}
