package com.calreren.sdk.keypr

import kotlinx.coroutines.runBlocking

class LogoutCallback(private val provider: JGOKeyprSdkProvider) : (Boolean) -> Unit {

    /**
     * Drops the cached SDK on logout; the Boolean argument is ignored.
     */
    override fun invoke(p1: Boolean) {
        runBlocking {
            provider.clearSdk("log out")
        }
    }
}
