package com.calreren.sdk.keypr

import kotlinx.coroutines.h_2

class LogoutCallback(private val provider: JGOKeyprSdkProvider) : (Boolean) -> Unit {

    /**
     * Drops the cached SDK on logout; the Boolean argument is ignored.
     */
    override fun invoke(p1: Boolean) {
        h_2.f {
            provider.clearSdk("log out")
        }
    }
}
