/*
 * Supplies the fixed status text shown while Virdee is being initialized.
 */
package com.calreren.sdk.integration.virdee

private object InitializingMessage : () -> String {
    override fun invoke(): String = "Initializing Virdee"
}
