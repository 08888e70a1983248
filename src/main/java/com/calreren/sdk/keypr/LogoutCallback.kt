/*
 * Clears the provider's cached SDK on any logout, whatever the flag, and blocks the caller until
 * the clear is done.
 */
package com.calreren.sdk.keypr

import kotlinx.coroutines.runBlocking

class LogoutCallback(private val provider: JGOKeyprSdkProvider) : (Boolean) -> Unit {

    override fun invoke(loggedOut: Boolean) {
        runBlocking {
            provider.clearSdk("log out")
        }
    }
}
