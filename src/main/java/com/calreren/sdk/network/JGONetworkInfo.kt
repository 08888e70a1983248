/*
 * Snapshot of connectivity: whether any network exists, the Wi-Fi state, and an optional SSID and
 * IP address.
 */
package com.calreren.sdk.network

data class JGONetworkInfo(
        val hasNetwork: Boolean,
        val wifiStatus: WifiStatus,
        val wifiSsid: String?,
        val wifiIpAddress: String?
) {
    enum class WifiStatus {
        UNAVAILABLE,
        NOT_CONNECTED,
        CONNECTING,
        CONNECTED
    }
}
