/*
 * Gives the fixed debug text that SGDisconnectAction logs before ending the session.
 */
package com.calreren.sdk.integration.sgconnect

object EndSessionMessage : () -> String {
    override fun invoke(): String =
        "Invoking adapter.endSession()"
}
