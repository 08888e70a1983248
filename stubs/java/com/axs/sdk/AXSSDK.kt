// Stand-in for the AXS tickets SDK, which no registry serves. Sign-in is a plain stand-in: it
// always succeeds; the tickets screen is recorded as shown.
package com.axs.sdk

import android.content.Context

object AXSSDK {
    var clientId: String? = null
        private set
    var signedIn = false
        private set
    var ticketsShown = 0
        private set

    fun init(context: Context, clientId: String, clientSecret: String) {
        this.clientId = clientId
    }

    fun isUserSignedIn(): Boolean = signedIn

    fun signIn(context: Context, callback: (Boolean) -> Unit) {
        signedIn = true
        callback(true)
    }

    fun showMyTickets(context: Context) {
        ticketsShown++
    }

    fun logout() {
        signedIn = false
    }
}
