/*
 * Turns hotspot values held in scene globals into a Wi-Fi network suggestion whenever the listener
 * is invoked. It reads the SSID, passphrase, security type and captive flag from the globals given
 * at construction, not from the argument passed in. It then picks an Open, WPA3 or WPA2 entry and
 * hands it to the suggester, reporting any failure instead of throwing.
 */
package com.calreren.sdk.network

import com.calreren.sdk.box.SceneGlobals
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.util.ValueCoercion

/**
 * A Global listener that notifies the [HotspotSuggester] when new hotspot suggestions arrive
 */
class HotspotSuggestionListener(
    private val globals: SceneGlobals,
    private val suggester: HotspotSuggester,
    private val logger: JGOLogger,
) : (SceneGlobals) -> Unit {
    override fun invoke(value: SceneGlobals) {
        val ssid = globals.getValue2("HOTSPOT_SSID")?.toString()
        val password = globals.getValue2("HOTSPOT_PASSPHRASE")?.toString()
        val type = globals.getValue2("HOTSPOT_SECURITY")?.toString()

        // Without an SSID there is nothing to suggest, so a null, empty or whitespace-only value
        // ends the call quietly.
        if (ssid.isNullOrBlank()) {
            return
        }

        // Only a coerced true counts as captive; a missing or non-boolean value gives false.
        val captive = ValueCoercion.asBoolean(globals.getValue2("HOTSPOT_CAPTIVE")) == true

        // A blank passphrase takes precedence over the security type, so WPA3 with no passphrase
        // still yields Open. Any type other than WPA3, including null, falls through to WPA2.
        val network = when {
            password.isNullOrBlank() -> WifiSecurity.Open(
                ssid,
                captive = captive,
            )
            "WPA3".equals(type, ignoreCase = true) -> WifiSecurity.WPA3(
                ssid,
                captive = captive,
                password,
            )
            else -> WifiSecurity.WPA2(
                ssid,
                captive = captive,
                password,
            )
        }

        // Any Throwable from the suggester is reported at ERROR severity, so no failure propagates
        // to whoever invokes the listener.
        try {
            suggester.suggest(
                network,
            )
        } catch (e: Throwable) {
            logger.report(JGOLogger.ReportedError.Severity.ERROR, e)
        }
    }
}
