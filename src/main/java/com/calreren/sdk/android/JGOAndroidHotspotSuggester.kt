/*
 * Offers a Wi-Fi network, described by a WifiSecurity config, to the system. Below Android Q it
 * hands the config to WifiConfigManager.connect on the SDK's background executor. From Q it builds
 * a WifiNetworkSuggestion, adding a WPA2 or WPA3 passphrase when the config carries one, registers
 * it with WifiManager and logs the status. From R it first removes this app's earlier suggestions
 * for other SSIDs.
 */
package com.calreren.sdk.android

import android.app.Application
import android.content.Context
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSuggestion
import android.os.Build
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.infra.JGOSDKDelegate2 as JGOSDKDelegate
import com.calreren.sdk.network.HotspotSuggester
import com.calreren.sdk.network.WifiSecurity
import com.calreren.sdk.ui.tasks.JGOExecutor

class JGOAndroidHotspotSuggester(
    private val context: Application,
    private val logger: JGOLogger,
) : HotspotSuggester {
    /**
     * Looked up from the Application context on each access rather than cached.
     */
    private val wifiManager: WifiManager
        get() = context.getSystemService(Context.WIFI_SERVICE) as WifiManager

    override fun suggest(config: WifiSecurity) {
        // WifiNetworkSuggestion exists only from API 29 (Q), so older devices configure the
        // network directly, off the calling thread.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            logger.debug(TAG) { "Suggesting Hotspot not supported on this Android version" }
            logger.debug(TAG) { "Manually configuring Hotspot..." }
            JGOSDKDelegate.getConfig().executor.launchInBackground {
                WifiConfigManager.connect(wifiManager, config)
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // networkSuggestions lists this app's current suggestions and is readable only
                // from API 30 (R); entries with the same SSID as the new config are kept, so only
                // suggestions for other networks are dropped.
                val oldSuggestions = wifiManager.networkSuggestions
                    .filterNot { WifiSuggestionUtils.getSsid(it) == config.ssid }
                if (oldSuggestions.isNotEmpty()) {
                    logger.debug(TAG) { "Removing obsolete hotspot suggestions" }
                    wifiManager.removeNetworkSuggestions(oldSuggestions)
                }
            }

            // Captive networks are flagged as needing user interaction, while app interaction is
            // never required.
            val suggestion = WifiNetworkSuggestion.Builder()
                .setSsid(config.ssid)
                .setIsAppInteractionRequired(false)
                .setIsUserInteractionRequired(config.captive)
                .apply {
                    when (config) {
                        is WifiSecurity.Open -> {
                            // nothing to do here
                        }
                        is WifiSecurity.WPA2 -> {
                            this.setWpa2Passphrase(config.passphrase)
                        }
                        is WifiSecurity.WPA3 -> {
                            this.setWpa3Passphrase(config.passphrase)
                        }
                    }
                }
                .build()

            // The returned int status code is only logged; it is neither thrown nor returned to
            // the caller.
            val status = wifiManager.addNetworkSuggestions(
                listOf(suggestion)
            )
            // Maps the known status codes to readable labels for the log; any code not listed here
            // logs as Unknown.
            val statusString = when (status) {
                WifiManager.STATUS_NETWORK_SUGGESTIONS_SUCCESS ->
                    "Success"
                WifiManager.STATUS_NETWORK_SUGGESTIONS_ERROR_ADD_DUPLICATE ->
                    "Error, Duplicate"
                WifiManager.STATUS_NETWORK_SUGGESTIONS_ERROR_ADD_EXCEEDS_MAX_PER_APP ->
                    "Error, Max Exceeded"
                WifiManager.STATUS_NETWORK_SUGGESTIONS_ERROR_APP_DISALLOWED ->
                    "Error, App Disallowed"
                WifiManager.STATUS_NETWORK_SUGGESTIONS_ERROR_ADD_NOT_ALLOWED ->
                    "Error, Not Allowed"
                WifiManager.STATUS_NETWORK_SUGGESTIONS_ERROR_ADD_INVALID ->
                    "Error, Invalid"
                WifiManager.STATUS_NETWORK_SUGGESTIONS_ERROR_INTERNAL ->
                    "Error, Internal"
                else ->
                    "Unknown"
            }
            logger.info(TAG) { "Suggesting Hotspot $config: $statusString" }
        }
    }

    private companion object {
        const val TAG = "JGOHotspotSuggester"
    }
}
