/*
 * Lazily built log text, used when a later Xtremepush token is ignored.
 */
package com.calreren.sdk.integration.xtremepush

object AlreadyInitializedMessage : () -> String {
    override fun invoke(): String = "Ignoring new Xtremepush token; already initialized"
}
