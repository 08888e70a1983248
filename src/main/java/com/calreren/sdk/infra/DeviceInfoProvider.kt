/*
 * Supplies device and SDK facts: fixed version strings, Build values, a tablet check and a device
 * id. calculateDeviceId tries three sources in order. A non-blank MAC address plus the package
 * name is hashed first. The android_id plus the package name comes next. A random UUID is the last
 * resort and differs on each call.
 */
package com.calreren.sdk.infra

import android.app.Application
import android.content.res.Configuration
import android.os.Build
import android.provider.Settings
import com.calreren.sdk.android.JGOAndroidNetworkConnectivity
import com.calreren.sdk.platform.JGOTargetPlatform
import com.calreren.sdk.util.toStableId
import java.util.Locale
import java.util.UUID

class DeviceInfoProvider(
    private val application: Application
) : DeviceInfoProvider2 {
    override val platform: JGOTargetPlatform = JGOTargetPlatform.ANDROID
    override val buildVersion: String = "3.2.230111"
    override fun getAppVersion(): String = buildVersion
    override val sdkMajorMinor: String = "3.2"
    override val sdkVersionShort: String = "3.2.0"
    override val deviceModel: String = "Android ${android.os.Build.MODEL}"
    override val platformName: String = android.os.Build.VERSION.RELEASE
    /**
     * Builds a string such as "Brand:X/Model:Y/OS:33/Release:13", with the SDK level as a number
     * and the release from platformName.
     */
    override val deviceInfo: String = buildString {
        append("Brand:")
        append(android.os.Build.BRAND)
        append("/Model:")
        append(android.os.Build.MODEL)
        append("/OS:")
        append(android.os.Build.VERSION.SDK_INT)
        append("/Release:")
        append(platformName)
    }

    override val isTablet: Boolean
        get() = run {
            // The configuration is read on each access, so the result follows configuration
            // changes.
            val screenLayout = application.resources.configuration.screenLayout
            // The mask keeps only the size bits of screenLayout, so flags such as long or layout
            // direction do not affect the comparison.
            val screenSize = screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
            screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE
                    || screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE
        }

    override fun calculateDeviceId(): String {
        JGOAndroidNetworkConnectivity.readMacAddress(application)?.takeIf { it.isNotBlank() }?.let {
            // Locale.US makes the lowercasing independent of the device language, so the same
            // address always gives the same id.
            return (it.lowercase(Locale.US) + application.packageName).toStableId()
        }
        val preferred = application.contentResolver?.let { Settings.Secure.getString(it, "android_id") }
        // skip the android_id value shared by many devices
        if (null != preferred && "9774d56d682e549c" != preferred) {
            return "$preferred${application.packageName}".toStableId()
        }
        return UUID.randomUUID().toString()
    }

    override fun initialize() {}

    override fun extraProperties(): Map<String, String> = emptyMap()
}
