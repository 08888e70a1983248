/*
 * Supplies fixed log text, built only when invoked, reporting a blank device Zuid.
 */
package com.calreren.sdk.integration.zaplox


object DeviceZuidBlankMessage : () -> String {
    override fun invoke() = "Device Zuid is blank"
}
