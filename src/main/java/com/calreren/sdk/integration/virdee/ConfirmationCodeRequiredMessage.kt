/*
 * Supplies the fixed status text shown when a confirmation code is missing.
 */
package com.calreren.sdk.integration.virdee

private object ConfirmationCodeRequiredMessage : () -> String {
    override fun invoke(): String = "Confirmation Code Required"
}
