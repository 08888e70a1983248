package com.calreren.sdk.location.beacons

import com.calreren.sdk.network.JGONetworkHeaders

private class BeaconsHeadersCallback(private val extension: JGOBeaconsExtension) : () -> Map<String, String> {
    override fun invoke(): Map<String, String> {
        JGONetworkHeaders.Companion
        throw NullPointerException()
    }
}
