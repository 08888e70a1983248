/*
 * Gathers the SDK services that an extension works with into one immutable data class, so they can
 * be passed as a single value.
 */
package com.calreren.sdk.infra

import com.calreren.sdk.box.JGOPlatformGlobals
import com.calreren.sdk.box.JGOVariableRepository
import com.calreren.sdk.box.SceneGlobals
import com.calreren.sdk.inspector.JGOLocalAppInspector
import com.calreren.sdk.location.beacons.BeaconRepository
import com.calreren.sdk.monitor.JGOVariableMonitor
import com.calreren.sdk.network.JGOFencesDownloader
import com.calreren.sdk.network.JGOHttp
import com.calreren.sdk.network.JGONetworkHeaders
import com.calreren.sdk.network.JGONetworkQueue
import com.calreren.sdk.parsers.JGOJsonSerialization
import com.calreren.sdk.persistent.JGOSettingsRepository
import com.calreren.sdk.platform.JGOTargetPlatform
import com.calreren.sdk.preview.JGOPreviewInteractor
import com.calreren.sdk.property.JGOPropertyManager
import com.calreren.sdk.report.JGOAnalyticsEvents
import com.calreren.sdk.report.JGOReports
import com.calreren.sdk.ui.JGODialogs
import com.calreren.sdk.ui.tasks.JGOExecutor
import com.calreren.sdk.util.JGOTypeConverter as TypeConverter

/**
 * As a data class it gets equals, hashCode, toString and copy from all its properties, so copy can
 * replace one service, such as the logger, and keep the rest. Every property is a val, so a
 * context's references never change after it is built, although the services they point to may
 * keep their own mutable state. Two contexts are equal only when each corresponding service
 * compares equal.
 */
data class JGOExtensionContext(
    val target: JGOTargetPlatform,
    val logger: JGOLogger,
    val lifecycleEvents: AppCycleObservable,
    val variableRepository: JGOVariableRepository,
    val permissionPrompts: PermissionRequester,
    val appPermissions: JGOAppPermissions,
    val systemSettings: FlagSource,
    val interactionState: LifecycleState,
    val networkQueue: JGONetworkQueue,
    val networkHeaders: JGONetworkHeaders,
    val http: JGOHttp,
    val session: JGOSession,
    val deviceSettings: JGOSettingsRepository,
    val report: JGOReports,
    val propertyManager: JGOPropertyManager,
    val executor: JGOExecutor,
    val variableMonitor: JGOVariableMonitor,
    val json: JGOJsonSerialization,
    val beaconRepository: BeaconRepository,
    val sceneGlobals: SceneGlobals,
    val typeConverter: TypeConverter,
    val localization: LocalizationProvider,
    val localeSettings: LocaleManager,
    val timeSource: Clock,
    val timeParser: ValueParserHolder,
    val dialogs: JGODialogs,
    val fencesDownloader: JGOFencesDownloader,
    val globals: JGOPlatformGlobals,
    val analytics: JGOAnalyticsEvents,
    val inspector: JGOLocalAppInspector,
    val preview: JGOPreviewInteractor
)
