/*
 * Log text saying whether foreground location access lets beacons be monitored.
 */
package com.calreren.sdk.location.beacons

internal class BeaconsEnabledLog(private val value: Boolean) : () -> String {
    override fun invoke(): String = "Beacons enabled: $value"
}
