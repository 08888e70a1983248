package com.calreren.sdk.actiondata

import kotlin.io.encoding.Base64
import com.calreren.sdk.JGOIntents
import com.calreren.sdk.assets.PathResolver
import com.calreren.sdk.box.JGOAnimator
import com.calreren.sdk.box.JGOAudio
import com.calreren.sdk.box.JGOFormSubmitter
import com.calreren.sdk.box.JGOSceneAudioMonitor
import com.calreren.sdk.box.JGOVariableRepository
import com.calreren.sdk.infra.Clock
import com.calreren.sdk.infra.FlagSource
import com.calreren.sdk.infra.JGOActionQueue
import com.calreren.sdk.infra.JGOAppPermissions
import com.calreren.sdk.infra.JGOEventBus
import com.calreren.sdk.infra.JGOLaunchUriHandler
import com.calreren.sdk.infra.JGOLifecycle
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.infra.JGOSceneRoot
import com.calreren.sdk.infra.JGOSession
import com.calreren.sdk.infra.Lifecycle2
import com.calreren.sdk.infra.LocaleManager
import com.calreren.sdk.infra.PermissionRequester
import com.calreren.sdk.infra.LocalizationProvider
import com.calreren.sdk.infra.ResourceLoader
import com.calreren.sdk.infra.SceneStackActions
import com.calreren.sdk.monitor.JGOSceneExpirationMonitor
import com.calreren.sdk.monitor.JGOVariableMonitor
import com.calreren.sdk.network.JGOEagerFileCache
import com.calreren.sdk.network.JGOEventSourceMonitor
import com.calreren.sdk.network.JGOHttp
import com.calreren.sdk.network.JGONetworkQueue
import com.calreren.sdk.network.JGOSceneDownloader
import com.calreren.sdk.parsers.JGOJsonSerialization
import com.calreren.sdk.persistent.JGOSceneRepository
import com.calreren.sdk.persistent.LocationPermissionStore
import com.calreren.sdk.persistent.SettingsStore
import com.calreren.sdk.property.JGOPropertyManager
import com.calreren.sdk.report.JGOReports
import com.calreren.sdk.span.JGOSpan
import com.calreren.sdk.ui.BoxVisibilityTracker
import com.calreren.sdk.ui.JGODialogs
import com.calreren.sdk.ui.JGOTray
import com.calreren.sdk.ui.OverlayManager
import com.calreren.sdk.ui.tasks.JGOExecutor
import com.calreren.sdk.ui.tasks.JGOIncludedSceneRenderer
import com.calreren.sdk.ui.tasks.JGORootSceneRenderer
import com.calreren.sdk.ui.tasks.JGOTrayRenderer
import com.calreren.sdk.util.JGOTypeConverter as TypeConverter

/**
 * Holds the services that are handed around through dependency injection.
 */
@OptIn(kotlin.io.encoding.ExperimentalEncodingApi::class)
class SdkServices(
    val appDelegate: Lifecycle2,
    val logger: JGOLogger,
    val timeSource: Clock,
    val localization: LocalizationProvider,
    val localeSettings: LocaleManager,
    val propertyManager: JGOPropertyManager,
    val session: JGOSession,
    val actionQueue: JGOActionQueue,
    val variableRepository: JGOVariableRepository,
    val sdkEvents: JGOEventBus,
    val sceneStack: SceneStackActions,
    val loading: OverlayManager,
    val brightness: BoxVisibilityTracker,
    val dialogs: JGODialogs,
    val serverSettings: SettingsStore,
    deviceSettings: LocationPermissionStore,
    val report: JGOReports,
    val eagerFileCache: JGOEagerFileCache,
    val bundledMedia: PathResolver,
    val variableMonitor: JGOVariableMonitor,
    val networkQueue: JGONetworkQueue,
    val http: JGOHttp,
    val sceneDownloader: JGOSceneDownloader,
    val tray: JGOTray,
    val sceneRoot: JGOSceneRoot,
    val launchUriHandler: JGOLaunchUriHandler,
    val appPermissions: JGOAppPermissions,
    val permissionPrompts: PermissionRequester,
    val systemSettings: FlagSource,
    val sceneRepository: JGOSceneRepository,
    val sceneExpirationMonitor: JGOSceneExpirationMonitor,
    val actionParser: ActionFactory,
    val executor: JGOExecutor,
    val trayRenderer: JGOTrayRenderer,
    val sceneTasks: JGOIncludedSceneRenderer,
    val rootSceneRenderer: JGORootSceneRenderer,
    val lifecycle: JGOLifecycle,
    val json: JGOJsonSerialization,
    val intents: JGOIntents,
    val formSubmitter: JGOFormSubmitter,
    val base64: Base64,
    val typeConverter: TypeConverter,
    val audio: JGOAudio,
    val fileSystem: ResourceLoader,
    val span: JGOSpan,
    val animator: JGOAnimator,
    val eventSourceMonitor: JGOEventSourceMonitor,
    val sceneAudioMonitor: JGOSceneAudioMonitor,
)
