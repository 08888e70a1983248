package com.calreren.sdk.location.beacons

/** Each report carries the comma-joined ids of the beacons the device is inside. */
internal class BeaconsReportCallback(private val extension: JGOBeaconsExtension) : () -> Map<String, String> {
    override fun invoke(): Map<String, String> =
        mapOf("in_beacons" to extension.insideBeacons.joinToString(",") { it.fenceId.toString() })
}
