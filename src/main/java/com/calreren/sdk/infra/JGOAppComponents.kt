/*
 * Creates the Android implementations of the runtime's platform services from the Application and
 * the host's optional callbacks. Properties are built once when the object is constructed, while
 * each factory function builds a new object on every call. The MMKV key/value store, the file
 * store, the AppThreads instance and the logger are each created once here. They are handed to
 * many of those objects, so all of them share one storage and threading backend.
 */
package com.calreren.sdk.infra

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.os.SystemClock
import com.calreren.sdk.ServiceInterceptorProvider
import com.calreren.sdk.android.AppThreads
import com.calreren.sdk.android.FenceBeaconStore
import com.calreren.sdk.android.FileKeyValueStore
import com.calreren.sdk.android.GlobalSettingsStore
import com.calreren.sdk.android.JGOAndroidDisplay
import com.calreren.sdk.android.JGOAndroidHotspotSuggester
import com.calreren.sdk.android.JGOAndroidIntentLauncher
import com.calreren.sdk.android.JGOAndroidNetworkConnectivity
import com.calreren.sdk.android.JGOAndroidVariableDatabase
import com.calreren.sdk.android.JGOSharedPreferencesSettingsDatabase
import com.calreren.sdk.android.MigratingPropertyStore
import com.calreren.sdk.android.MmkvStore
import com.calreren.sdk.android.notifications.NotificationEvents
import com.calreren.sdk.android.notifications.TaggedNotificationRegistry
import com.calreren.sdk.android.ui.JGOAndroidAnimationExecutor
import com.calreren.sdk.assets.RawResourceUriResolver
import com.calreren.sdk.box.JGOVariableRepository
import com.calreren.sdk.location.fences.JGOAndroidGeofenceManager
import com.calreren.sdk.network.JGOAndroidHttpClientProvider
import com.calreren.sdk.network.JGOCoilImageBackend
import com.calreren.sdk.network.JGOFileSystemMediaCache
import com.calreren.sdk.network.JGOHttp
import com.calreren.sdk.network.JGOOkHttpEventSourceFactory
import com.calreren.sdk.parsers.JGOJsonSerialization
import com.calreren.sdk.persistent.JGOSettingsRepository
import com.calreren.sdk.persistent.SettingsDatabaseFactory
import com.calreren.sdk.persistent.createValueModelDatabase
import com.calreren.sdk.property.JGOPropertyManager
import com.calreren.sdk.report.JGOAndroidReportRepository
import com.calreren.sdk.report.JGOReports
import com.calreren.sdk.ui.JGODialogs
import com.calreren.sdk.ui.compose.ComposeTextMeasurer
import com.calreren.sdk.ui.tasks.JGOExecutor
import com.calreren.sdk.util.Observer
import okio.FileSystem

/**
 * The Android side of the runtime: the platform services AppRuntime asks for.
 */
class JGOAppComponents(
    private val context: Application,
    interceptorProvider: ServiceInterceptorProvider?,
    errorCallback: Observer<JGOLogger.ReportedError>?,
    breadcrumbCallback: Observer<JGOLogger.Breadcrumb>?,
) {
    val application = context
    val logger = JGOLogger(errorCallback, breadcrumbCallback)
    /**
     * Wall-clock time serves timestamps, and elapsedRealtime serves intervals; it counts from
     * boot, including deep sleep, and clock adjustments do not change it.
     */
    val clock: Clock = object : Clock {
        override fun currentTimeMillis() = System.currentTimeMillis()
        override fun elapsedRealtime() = SystemClock.elapsedRealtime()
    }
    private val threads = AppThreads()
    /**
     * The same AppThreads instance that the scene stack, the stores and the animation executor
     * receive.
     */
    val serviceProvider = threads
    val deviceInfo = DeviceInfoProvider(context)
    val globalSettings = GlobalSettingsStore(context)
    val activityInteractor = JGOAndroidActivityInteractor(context, logger, threads)
    /**
     * The activity interactor also serves as the lifecycle source, so both names refer to one
     * object.
     */
    val lifecycle: Lifecycle2 = activityInteractor
    val networkInfo = JGOAndroidNetworkConnectivity(context)
    /**
     * Each settings code gets its own private SharedPreferences file; for example, code "abc" uses
     * "JGOSettings-abc".
     */
    val persistentStore = SettingsDatabaseFactory { code ->
        JGOSharedPreferencesSettingsDatabase(
            context,
            context.getSharedPreferences("JGOSettings-${code.code}", Context.MODE_PRIVATE),
        )
    }
    /**
     * MMKV data lives in "mmkv" under the app's files directory. sceneDatabase, imageSizeSource,
     * variableStore, valueStore and scriptRuntime all build on this one store.
     */
    private val keyValueStore = MmkvStore(context, "${context.filesDir}/mmkv")
    /**
     * Shared by geofenceStore, variableStore and valueStore.
     */
    private val fileStore = FileKeyValueStore(context, logger)
    val geofenceStore = FenceBeaconStore(fileStore, logger)
    val localeProvider = AndroidLocalizationProvider(context)
    val permissionPrompts = JGOAndroidPermissionPrompts(context, activityInteractor)
    val display = JGOAndroidDisplay(context)
    val notificationChannels = NotificationEvents()
    /**
     * getSystemService with NOTIFICATION_SERVICE returns a NotificationManager, so the cast holds.
     */
    val notificationRegistry =
        TaggedNotificationRegistry(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
    val imageBackend = JGOCoilImageBackend(context)
    val dialogRenderer = ComposeTextMeasurer(context)
    /**
     * Built once and returned by httpClientProvider(), so every caller gets the same provider.
     */
    private val httpClientProvider = JGOAndroidHttpClientProvider(context, interceptorProvider)

    /**
     * Each call wraps the shared key/value store in a new object, but the data underneath is the
     * same.
     */
    fun sceneDatabase() = JGOKeyValueSceneDatabase(keyValueStore)
    fun imageSizeSource() = JGOKeyValueImageSizeDatabase(keyValueStore)
    fun sceneStack(settings: JGOSettingsRepository, eventSource: AppCycleObservable, json: JGOJsonSerialization) =
        JGOAppSceneStack(settings, eventSource, logger, threads, json)
    fun variableStore() = JGOAndroidVariableDatabase(keyValueStore, fileStore, logger, threads)
    fun valueStore() = MigratingPropertyStore(keyValueStore, fileStore, logger, threads)
    fun intentLauncher(propertyManager: JGOPropertyManager) =
        JGOAndroidIntentLauncher(activityInteractor, context, logger, notificationRegistry)
    fun hotspotSuggester() = JGOAndroidHotspotSuggester(context, logger)
    fun systemSettings(variables: JGOVariableRepository, eventSource: AppCycleObservable, dialogs: JGODialogs) =
        JGOAndroidSystemSettings(context, activityInteractor, variables, eventSource, logger, dialogs)
    fun animationExecutor() = JGOAndroidAnimationExecutor(threads)
    fun extension(extensionContext: JGOExtensionContext): ActionHost = JGOAndroidExtensions(
        JGOAndroidExtensionContext(extensionContext, activityInteractor, context, notificationChannels, globalSettings),
    )
    fun textStyles(): ResourceLoader = AppFileLoader(context)
    /**
     * A value model database named "scene_globals" inside the same MMKV store.
     */
    fun scriptRuntime() = keyValueStore.createValueModelDatabase("scene_globals")
    fun httpClientProvider() = httpClientProvider
    fun httpSettings() = JGOOkHttpEventSourceFactory(logger)
    /**
     * Cached media is stored under filesDir/media through the real file system.
     */
    fun mediaCache(http: JGOHttp, executor: JGOExecutor) =
        JGOFileSystemMediaCache(http, executor, logger, FileSystem.SYSTEM, "${context.filesDir}/media")
    fun geofenceManager() = JGOAndroidGeofenceManager(context)
    fun reportStore(settings: JGOSettingsRepository, reports: JGOReports, json: JGOJsonSerialization) =
        JGOAndroidReportRepository(context, settings.settings, reports, json, logger)
    /**
     * Returns the factory; each getSettings call on it builds a fresh SoundPool.
     */
    fun audioPlayer() = JGOAndroidSoundPoolFactory(logger)
    fun localAssets() = RawResourceUriResolver(context)
}
