/*
 * Supplies the fixed status text shown when a location is missing.
 */
package com.calreren.sdk.integration.virdee

private object LocationRequiredMessage : () -> String {
    override fun invoke(): String = "Location Required"
}
