/*
 * Describes the platform, build, SDK version and device to the runtime, and also serves as
 * platform info for JGOSpecialFunctionLookup; calculateDeviceId returns an id string.
 */
package com.calreren.sdk.infra

import com.calreren.sdk.jslite.JGOSpecialFunctionLookup
import com.calreren.sdk.platform.JGOTargetPlatform

interface DeviceInfoProvider2 : JGOSpecialFunctionLookup.PlatformInfo {
    val platform: JGOTargetPlatform
    val buildVersion: String
    val sdkMajorMinor: String
    val sdkVersionShort: String
    val deviceModel: String
    val platformName: String
    val deviceInfo: String
    val isTablet: Boolean

    fun calculateDeviceId(): String

    fun initialize()

    fun extraProperties(): Map<String, String>
}
