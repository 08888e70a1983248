/*
 * Models a Wi-Fi network's security as a closed set of open, WPA2 or WPA3, each carrying an SSID
 * and captive flag.
 */
package com.calreren.sdk.network

sealed class WifiSecurity {
    abstract val ssid: String
    abstract val captive: Boolean

    data class Open(
        override val ssid: String,
        override val captive: Boolean,
    ) : WifiSecurity()

    /**
     * WPA2 and WPA3 hold identical fields, so only the subclass type tells them apart.
     */
    data class WPA2(
        override val ssid: String,
        override val captive: Boolean,
        val passphrase: String,
    ) : WifiSecurity()

    data class WPA3(
        override val ssid: String,
        override val captive: Boolean,
        val passphrase: String,
    ) : WifiSecurity()
}
