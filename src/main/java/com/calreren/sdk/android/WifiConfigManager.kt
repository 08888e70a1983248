/*
 * Connects the device to an open or WPA2 Wi-Fi network through the legacy WifiManager and
 * WifiConfiguration API. connect first returns if the device is already on the target SSID, then
 * waits for Wi-Fi to be enabled. It then builds a configuration and hands it to
 * addOrReplaceNetwork, which removes any saved entry with the same SSID, adds the new one, enables
 * it and saves it. Outcomes are only logged and are not returned to the caller.
 */
package com.calreren.sdk.android

import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.infra.JGOSDKDelegate2
import com.calreren.sdk.network.WifiSecurity
import kotlinx.coroutines.delay
import java.util.regex.Pattern

public object WifiConfigManager {
    /**
     * Read from the SDK config on every access rather than cached.
     */
    val logger: JGOLogger get() = JGOSDKDelegate2.getConfig().logger

    /**
     * Needs at least one hex character, so an empty string never matches.
     */
    val HEX_PATTERN = Pattern.compile("[0-9A-Fa-f]+")

    /**
     * All allowed-sets are cleared so that connect sets only the flags each security type needs.
     * The SSID is formatted with no length limit, so "cafe" stays bare as hex, while "Home"
     * becomes "\"Home\"".
     */
    fun createConfiguration(security: WifiSecurity): WifiConfiguration {
        val configuration = WifiConfiguration()
        configuration.allowedAuthAlgorithms.clear()
        configuration.allowedGroupCiphers.clear()
        configuration.allowedKeyManagement.clear()
        configuration.allowedPairwiseCiphers.clear()
        configuration.allowedProtocols.clear()
        configuration.SSID = security.ssid.formatWifiString()
        configuration.hiddenSSID = false
        return configuration
    }

    /**
     *   Returns the string unchanged when it is hexadecimal and its length is one of
     *   `allowedByteLengths` (any length when none are given).
     *   Otherwise the string is wrapped in double quotes unless it is already quoted.
     *   Throws if the string is null or empty.
     */
    public fun String?.formatWifiString(vararg allowedByteLengths: Int): String {
        // With formatWifiString(64), a 64-character hex key is returned unchanged, "password"
        // becomes "\"password\"", and the hex string "0123456789" is also quoted because its
        // length is not 64. A null or empty string reaches the !! and throws NullPointerException.
        return if (this != null && HEX_PATTERN.matcher(this).matches() && (allowedByteLengths.isEmpty() || allowedByteLengths.any { it == length })) {
            this
        } else {
            this?.let {
                if (it.isNotEmpty()) {
                    // Wrap with quotes if needed
                    if (it[0] != '"' || it[length - 1] != '"') "\"$this\"" else this
                } else null
            }
        }!!
    }

    fun addOrReplaceNetwork(
        manager: WifiManager,
        configuration: WifiConfiguration
    ) {
        val ssid = configuration.SSID
        // The match compares against the already-formatted SSID, including its quotes. The old
        // entry is removed and saved before the add, so only one saved configuration for the SSID
        // remains.
        manager.configuredNetworks?.firstOrNull { it.SSID != null && it.SSID == ssid }?.networkId?.let {
            logger.info("WifiConfigManager") { "Removing old configuration for network ${configuration.SSID}"}
            // Remove old configuration
            manager.removeNetwork(it)
            manager.saveConfiguration()
        }

        // addNetwork returns a negative id when the configuration is rejected.
        val newNetworkId = manager.addNetwork(configuration)
        if (newNetworkId >= 0) {
            // Passing true to enableNetwork disables the other configured networks, so the device
            // associates with this one.
            if (manager.enableNetwork(newNetworkId, true)) {
                logger.info("WifiConfigManager") { "Associating to network ${configuration.SSID}"}
                manager.saveConfiguration()
                return
            } else {
                logger.info("WifiConfigManager") { "Failed to enable network ${configuration.SSID}"}
                return
            }
        } else {
            logger.info("WifiConfigManager") { "Unable to add network ${configuration.SSID}"}
            return
        }
    }

    public suspend fun connect(manager: WifiManager, security: WifiSecurity) {
        val wifiConfig = manager.connectionInfo
        // connectionInfo reports the SSID in quotes, so those are stripped before comparing with
        // the raw ssid. For example, "\"Home\"" matches Home.
        if (wifiConfig.ssid?.removeSurrounding("\"") == security.ssid) {
            logger.info("WifiConfigManager") { "Already connected" }
            return
        }
        // If enableWiFi returns false, no configuration is created and nothing more is logged
        // here.
        when(security) {
            is WifiSecurity.Open -> if (enableWiFi(manager)) {
                val configuration = createConfiguration(security)
                configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
                addOrReplaceNetwork(manager, configuration)
            }
            is WifiSecurity.WPA2 -> if (enableWiFi(manager)) {
                val configuration = createConfiguration(security)
                // A raw 64-hex-character key is passed as is, and any other passphrase is quoted.
                configuration.preSharedKey = security.passphrase.formatWifiString(64)
                configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN)

                // Setting both WPA and RSN, plus TKIP and CCMP for pairwise and group ciphers,
                // lets the same configuration match either WPA or WPA2 networks.
                configuration.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                configuration.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
                configuration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                configuration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                addOrReplaceNetwork(manager, configuration)
            }
            is WifiSecurity.WPA3 -> {
                // Not supported
                logger.info("WifiConfigManager") { "WPA3 is not supported" }
            }
        }
    }

    /**
     * Returns true at once if Wi-Fi is already on. Otherwise it requests enabling, then polls once
     * a second. With i counting from 0 to 10, it gives up after about ten one-second delays. The
     * delay suspends the coroutine and does not block the thread.
     */
    suspend fun enableWiFi(manager: WifiManager): Boolean {
        return if (!manager.isWifiEnabled) {
            logger.debug("WifiConfigManager") { "Enabling WiFi..." }
            if (!manager.setWifiEnabled(true)) {
                logger.debug("WifiConfigManager") { "WiFi could not be enabled" }
                false
            } else {
                var i = 0
                while (!manager.isWifiEnabled) {
                    if (i >= 10) {
                        logger.debug("WifiConfigManager") { "Took too long to enable wi-fi, quitting" }
                        return false
                    }
                    delay(1000)
                    i++
                }
                true
            }
        } else true
    }
}
