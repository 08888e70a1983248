/*
 * Lazily built log text written after the Xtremepush SDK has started.
 */
package com.calreren.sdk.integration.xtremepush

object InitializedMessage : () -> String {
    override fun invoke(): String = "Xtremepush SDK initialized"
}
