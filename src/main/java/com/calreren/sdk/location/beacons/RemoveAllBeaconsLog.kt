/*
 * Logged by checkPermission just before it clears the monitored beacon list.
 */
package com.calreren.sdk.location.beacons

internal object RemoveAllBeaconsLog : () -> String {
    override fun invoke(): String = "adapter.setMonitoredBeacons([])"
}
