/*
 * Builds the map of HTTP headers sent with each SDK request from the injected device, network,
 * locale, push, location, Bluetooth and account sources. Fixed headers are set first. Then each
 * function in headerProviders adds its entries, followed by the session, patron and watch values,
 * and finally the caller's extra map. Because every step writes into one HashMap, a later step
 * overwrites an earlier header with the same key. Each call also asks the settings store for
 * nextNetworkRequestId.
 */
package com.calreren.sdk.network

import com.calreren.sdk.infra.Clock
import com.calreren.sdk.infra.DeviceInfoProvider2
import com.calreren.sdk.infra.FlagSource
import com.calreren.sdk.infra.JGOAccessLevel
import com.calreren.sdk.infra.JGOAppPermission
import com.calreren.sdk.infra.JGOAppPermissions
import com.calreren.sdk.infra.JGOUuid
import com.calreren.sdk.infra.LifecycleState
import com.calreren.sdk.infra.LocaleManager
import com.calreren.sdk.infra.LocalizationProvider
import com.calreren.sdk.infra.toLanguageTags
import com.calreren.sdk.persistent.LocationPermissionStore
import com.calreren.sdk.persistent.SettingsStore
import com.calreren.sdk.platform.WatchMonitor
import com.calreren.sdk.property.JGOPropertyManager

class JGONetworkHeaders(
    private val sessionState: LifecycleState,
    private val persistentStore: SettingsStore,
    private val preferences: LocationPermissionStore,
    private val propertyManager: JGOPropertyManager,
    private val uuidProvider: JGOUuid,
    private val localization: LocalizationProvider,
    private val localeProvider: LocaleManager,
    private val networkConnectivity: NetworkInfoProvider,
    private val platform: DeviceInfoProvider2,
    private val pushRegistry: NetworkContext,
    private val timeSource: Clock,
    private val appPermissions: JGOAppPermissions,
    private val systemSettings: FlagSource,
    private val watchMonitor: WatchMonitor,
) {
    /**
     * Read on every buildHeaders call. It starts false, and x-same-device is sent only while it is
     * true and the session state is active.
     */
    var sameDevice = false

    /**
     * Synchronized on this instance, so concurrent calls build their maps one at a time.
     */
    @Synchronized
    fun buildHeaders(
        apiKeyOverride: String?,
        extra: Map<String, String>?,
    ): HashMap<String, String> {
        val ret = HashMap<String, String>()

        ret["Accept-Language"] = localization.deviceLocales.toLanguageTags()

        // Platform ID
        ret["x-calreren-platform"] = platform.platform.value

        // Client version (the one the server's minimum version is compared with)
        ret["x-client-version"] = platform.buildVersion

        // UUID
        ret["x-uuid"] = uuidProvider.getUuid()

        // Push token
        pushRegistry.persistentState.devicePushToken
            ?.takeIf { it.isNotBlank() && pushRegistry.appPermissions.currentAccessLevel(
                JGOAppPermission.NOTIFICATIONS).includesForegroundAccess }
            ?.let { ret["x-push-token"] = it }

        // Locale
        ret["x-locale"] = localeProvider.resolveLocale().localeTag

        // Timestamp
        ret["x-device-timestamp"] = (timeSource.currentTimeMillis() / 1000).toString()

        // Request ID
        ret["x-request-id"] = persistentStore.nextNetworkRequestId().toString()

        // Carrier info
        if (networkConnectivity.networkType.isNotEmpty()) {
            // An empty network type leaves the header out rather than sending an empty value.
            ret["x-carrier-info"] = networkConnectivity.networkType
        }

        // Mac Address
        networkConnectivity.networkName?.let { ret["x-mac-address"] = it }

        // IP Address
        networkConnectivity.networkInfo?.wifiIpAddress?.let {
            ret["x-ip-address"] = it
        }

        // SSID
        networkConnectivity.networkInfo?.wifiSsid?.let {
            ret["x-ssid"] = it
        }

        // Keyword
        val currentProperty = propertyManager.activeProperty
        // activeProperty is read once, so the keyword and the fallback API key come from the same
        // property.
        ret["x-calreren-sms-keyword"] = currentProperty.smsKeyword

        // API key
        ret["authentication"] = "key=${apiKeyOverride ?: currentProperty.apiKey}"


        // Location services
        val locationAccess = appPermissions.currentAccessLevel(JGOAppPermission.LOCATION)
        // Reports "on" only when the store's local debug flag is set and location access includes
        // foreground access; otherwise it reports "off".
        ret["x-location-services"] = if (preferences.isLocalDebugEnabled && locationAccess.includesForegroundAccess) {
            "on"
        } else {
            "off"
        }
        // The permission level is sent whatever the access level is, unlike the coordinates below.
        ret["x-location-permission"] = locationAccess.jsonValue

        // Location history
        if (locationAccess.includesForegroundAccess) {
            // Coordinates need foreground access and a stored location; latitude 12.5 and
            // longitude -3.25 give "12.5,-3.25".
            preferences.storedLocation?.let { locationHistory ->
                val value = "${locationHistory.latitude},${locationHistory.longitude}"
                ret["x-gps-location"] = value
                // A null or empty result from extraIfValid leaves x-location-extra out.
                locationHistory.extraIfValid()?.takeIf { it.isNotEmpty() }?.let {
                    ret["x-location-extra"] = it
                }
            }
        }

        // Bluetooth
        val bleAccess = appPermissions.currentAccessLevel(JGOAppPermission.BLUETOOTH)
        // UNSUPPORTED omits x-bluetooth entirely. Otherwise the value is "on" only with ALWAYS
        // access and activeState true, and any other level gives "off".
        if (bleAccess != JGOAccessLevel.UNSUPPORTED) {
            ret["x-bluetooth"] = if (systemSettings.activeState.value && bleAccess == JGOAccessLevel.ALWAYS) {
                "on"
            } else {
                "off"
            }
        }

        // Additional headers
        headerProviders.forEach {
            // Providers run in list order and putAll overwrites, so a provider can replace any
            // header set above it.
            ret.putAll(it())
        }

        if (sessionState.isActive && sameDevice) {
            ret["x-same-device"] = "true"
        }
        // Always set, even when the store yields an empty id.
        ret["x-calreren-patron-id"] = persistentStore.patronIdOrEmpty

        // Pass the watch paired status
        ret["x-calreren-watch-paired"] = watchMonitor.isPaired().toString()

        // Applied last, so caller entries override every generated header of the same name.
        extra?.forEach { ret[it.key] = it.value }

        return ret
    }

    /**
     * Starts with the platform's extraProperties. Functions appended later are called on each
     * buildHeaders call. The list is initialized at construction, before any call can happen.
     */
    val headerProviders: ArrayList<() -> Map<String, String>> = arrayListOf(
        { platform.extraProperties() },
    )

    companion object
}
