/*
 * Builds the debug log text for a createSession call, including the card number.
 */
package com.calreren.sdk.integration.sgconnect

class CreateSessionMessage(private val cardNumber: String) : () -> String {
    override fun invoke(): String =
        "Invoking adapter.createSession($cardNumber)"
}
