/*
 * Supplies fixed log text, built only when invoked, reporting that setup completed.
 */
package com.calreren.sdk.integration.zaplox


object SetupCompleteMessage : () -> String {
    override fun invoke() = "Setup complete"
}
