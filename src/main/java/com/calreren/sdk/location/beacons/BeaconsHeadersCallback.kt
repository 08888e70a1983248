package com.calreren.sdk.location.beacons

/** Each request carries the comma-joined ids of the beacons the device is inside. */
internal class BeaconsHeadersCallback(private val extension: JGOBeaconsExtension) : () -> Map<String, String> {
    override fun invoke(): Map<String, String> =
        mapOf("x-calreren-in-beacons" to extension.insideBeacons.joinToString(",") { it.fenceId.toString() })
}
