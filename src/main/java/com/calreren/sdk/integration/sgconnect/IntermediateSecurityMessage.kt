/*
 * Supplies a fixed log line as a () -> String message function.
 */
package com.calreren.sdk.integration.sgconnect

object IntermediateSecurityMessage : () -> String {
    override fun invoke(): String =
        "Intermediate security is not configured"
}
