/*
 * Supplies the fixed status text shown when the Virdee SDK is uninitialized.
 */
package com.calreren.sdk.integration.virdee

private object NotInitializedMessage : () -> String {
    override fun invoke(): String = "Virdee SDK is not initialized"
}
