/*
 * Builds the SDK's whole object graph in one constructor. Platform pieces come from
 * JGOAppComponents, and every other service is created in the init block and handed its
 * dependencies directly. Construction order follows the dependency edges, so each object receives
 * only instances already built above it, and many objects share single instances such as the
 * settings repository, event source, executor and variable repository. Services that outside code
 * reads are kept as public fields, while helpers needed only during wiring stay local to init. The
 * last step bundles the services into SdkServices and completes the action queue's job with that
 * bundle.
 */
package com.calreren.sdk.infra

import com.calreren.sdk.JGOIntents
import com.calreren.sdk.actiondata.ActionFactory
import com.calreren.sdk.actiondata.SdkServices
import com.calreren.sdk.android.ui.DialogRenderer
import com.calreren.sdk.assets.JGOAndroidFontLoader
import com.calreren.sdk.assets.JGOAndroidImageLoader
import com.calreren.sdk.assets.JGOAssetPreloader
import com.calreren.sdk.assets.AssetSource
import com.calreren.sdk.assets.JGOFontLoader
import com.calreren.sdk.box.BoxContext
import com.calreren.sdk.box.SceneEnvironment
import com.calreren.sdk.box.ImageSizes
import com.calreren.sdk.box.JGOAnimator
import com.calreren.sdk.box.JGOAudio
import com.calreren.sdk.box.JGOFormSubmitter
import com.calreren.sdk.box.JGOPlatformGlobals
import com.calreren.sdk.box.JGOPushInteractor
import com.calreren.sdk.box.JGOSceneAudioMonitor
import com.calreren.sdk.box.JGOVariableRepository
import com.calreren.sdk.box.RootLayoutSpec
import com.calreren.sdk.box.GlobalsManager
import com.calreren.sdk.box.SceneGlobals
import com.calreren.sdk.box.UrlResolver
import com.calreren.sdk.inspector.TextCallback
import com.calreren.sdk.inspector.JGOLocalAppInspector
import com.calreren.sdk.jslite.ScopeLookup
import com.calreren.sdk.location.JGOLocationHandler
import com.calreren.sdk.location.beacons.BeaconRepository
import com.calreren.sdk.location.fences.JGOGeofences
import com.calreren.sdk.monitor.ContentReadFilter
import com.calreren.sdk.monitor.CurrentTimeProvider
import com.calreren.sdk.monitor.JGOSceneExpirationMonitor
import com.calreren.sdk.monitor.JGOVariableMonitor
import com.calreren.sdk.network.HotspotSuggestionBinder
import com.calreren.sdk.network.JGOBackgroundImageDownloader
import com.calreren.sdk.network.JGOEagerFileCache
import com.calreren.sdk.network.JGOEventSourceMonitor
import com.calreren.sdk.network.JGOFencesDownloader
import com.calreren.sdk.network.JGOFencesTrigger
import com.calreren.sdk.network.JGOHttp
import com.calreren.sdk.network.JGONetworkHeaders
import com.calreren.sdk.network.JGONetworkQueue
import com.calreren.sdk.network.JGOSceneDependencyAnalyzer
import com.calreren.sdk.network.JGOSceneDownloader
import com.calreren.sdk.network.JGOScenePrefetchQueue
import com.calreren.sdk.network.JGOStartupLauncher
import com.calreren.sdk.network.NetworkContext
import com.calreren.sdk.network.NetworkInfoProvider
import com.calreren.sdk.network.models.JGOValueModel
import com.calreren.sdk.parsers.AntlrExpressionParser
import com.calreren.sdk.parsers.ExpressionService
import com.calreren.sdk.parsers.JGOJsonSerialization
import com.calreren.sdk.persistent.GeofenceStore
import com.calreren.sdk.persistent.JGOPersistentStoreLoader
import com.calreren.sdk.persistent.JGOSceneRepository
import com.calreren.sdk.persistent.JGOSettingsRepository
import com.calreren.sdk.persistent.KeyValueStore
import com.calreren.sdk.persistent.PersistedVariableStore
import com.calreren.sdk.platform.JGOAndroidWatchMonitor
import com.calreren.sdk.preview.JGOPreviewInteractor
import com.calreren.sdk.property.JGOProperty
import com.calreren.sdk.property.JGOPropertyManager
import com.calreren.sdk.report.JGOAnalyticsEvents
import com.calreren.sdk.report.JGOReportUploader
import com.calreren.sdk.report.JGOReports
import com.calreren.sdk.span.JGOSpan
import com.calreren.sdk.ui.BoxVisibilityTracker
import com.calreren.sdk.ui.InteractionTimeTracker
import com.calreren.sdk.ui.JGOAppViewModel
import com.calreren.sdk.ui.JGODialogs
import com.calreren.sdk.ui.JGOTray
import com.calreren.sdk.ui.OverlayManager
import com.calreren.sdk.ui.tasks.JGOExecutor
import com.calreren.sdk.ui.tasks.JGORootSceneRenderer
import com.calreren.sdk.ui.tasks.JGOTrayRenderer
import com.calreren.sdk.ui.tasks.JGOIncludedSceneRenderer
import com.calreren.sdk.util.ThreadProvider
import com.calreren.sdk.util.JGOTypeConverter as TypeConverter
import com.calreren.sdk.property.AppConfig
import kotlin.io.encoding.Base64

/**
 * The opt-in is required because kotlin.io.encoding.Base64, stored in animationDecayAnimationSpec,
 * is marked with ExperimentalEncodingApi in the standard library.
 */
@OptIn(kotlin.io.encoding.ExperimentalEncodingApi::class)
class AppRuntime(components: JGOAppComponents, val app: AppConfig) {

    val property: JGOProperty
    /**
     * Taken from components.logger and passed to nearly every service, so all of them log through
     * one instance.
     */
    val logger: JGOLogger
    val clock: Clock
    val deviceInfo: DeviceInfoProvider2
    val serviceProvider: ThreadProvider
    val propertyManager: JGOPropertyManager
    val executor: JGOExecutor
    val overlayManager: OverlayManager
    val boxVisibilityTracker: BoxVisibilityTracker
    val dialogs: JGODialogs
    val appLifecycle: Lifecycle2
    val interactionState: LifecycleState
    val json: JGOJsonSerialization
    /**
     * Holds Base64.Default, the standard-library codec, despite its name. It is passed to JGOSpan
     * and SdkServices.
     */
    val animationDecayAnimationSpec: Base64
    val eventSource: AppCycleObservable
    val networkInfo: NetworkInfoProvider
    /**
     * This field and the next three hold the same repository instance, since each is assigned from
     * the one before it. Code that reaches settings through any of these names sees the same
     * state.
     */
    val persistentSettings: JGOSettingsRepository
    /**
     * Alias of persistentSettings. It is handed to components.reportStore and SdkServices under
     * this name.
     */
    val reportSettings: JGOSettingsRepository
    /**
     * Alias of persistentSettings. It is passed to JGOStartupLauncher and JGORootSceneRenderer
     * under this name.
     */
    val launchSettings: JGOSettingsRepository
    /**
     * Alias of persistentSettings. Most services take it under this name, several of them twice in
     * one argument list.
     */
    val settings: JGOSettingsRepository
    val urlResolver: UrlResolver
    val sceneStack: SceneStackActions
    val sceneRepository: JGOSceneRepository
    val geofenceStore: GeofenceStore
    val variableStore: PersistedVariableStore
    val imageSizes: ImageSizes
    val formSubmitter: JGOFormSubmitter
    val uuid: JGOUuid
    val valueStore: KeyValueStore<JGOValueModel>
    val typeConverter: TypeConverter
    val variables: JGOVariableRepository
    val currentTimeProvider: CurrentTimeProvider
    val boxContext: BoxContext
    val localeProvider: LocalizationProvider
    val localeManager: LocaleManager
    val reports: JGOReports
    val intents: JGOIntents
    /**
     * Shared by the scene renderers, the expression scope, the network context, the analytics
     * events, the inspector and the lifecycle, so all of them refer to one scene root.
     */
    val sceneRoot: JGOSceneRoot
    val rootLayoutSpec: RootLayoutSpec
    val sceneGlobals: SceneGlobals
    val expressionService: ExpressionService
    val jsDataBuilder: JsDataBuilder
    val tray: JGOTray
    val eventBus: JGOEventBus
    val beaconRepository: BeaconRepository
    val permissionRequester: PermissionRequester
    val flagSource: FlagSource
    val permissions: JGOAppPermissions
    val animator: JGOAnimator
    val http: JGOHttp
    val eagerFileCache: JGOEagerFileCache
    val actionFactory: ActionFactory
    val actionQueue: JGOActionQueue
    val pushInteractor: JGOPushInteractor
    val networkQueue: JGONetworkQueue
    val sceneQueues: SceneQueues
    val variableMonitor: JGOVariableMonitor
    val session: JGOSession
    val fencesDownloader: JGOFencesDownloader
    /**
     * Typed as AssetSource although it is built as JGOAndroidImageLoader, so readers of the field
     * see only the AssetSource type.
     */
    val imageLoader: AssetSource
    val backgroundImageDownloader: JGOBackgroundImageDownloader
    val sceneDownloader: JGOSceneDownloader
    val dialogRenderer: DialogRenderer
    val geofences: JGOGeofences
    val locationHandler: JGOLocationHandler
    val homeSceneTimeout: JGOHomeSceneTimeout
    val previewInteractor: JGOPreviewInteractor
    val prefetchQueue: JGOScenePrefetchQueue
    val fontLoader: JGOFontLoader
    /**
     * Produced by components.extension. It is also installed into actionFactory.extensionFactory
     * near the end of init.
     */
    val extension: ActionHost
    val persistentStoreLoader: JGOPersistentStoreLoader
    val reportUploader: JGOReportUploader
    val sceneInteractionController: SceneInteractionController
    val lifecycle: JGOLifecycle
    val viewModel: JGOAppViewModel

    /**
     * Steps run top to bottom with no later rewiring, apart from the extensionFactory assignment
     * and the final job completion.
     */
    init {
        property = app.appProperty
        logger = components.logger
        // Kept in a local as well as the clock field. The local is later passed to
        // JGOVariableMonitor and JGOExtensionContext, so they get the very object stored in clock.
        val clockImpl = components.clock
        clock = clockImpl
        // One holder is shared by the type converter and the extension context, so both work with
        // the same parser holder.
        val valueParserHolder = ValueParserHolder()
        deviceInfo = components.deviceInfo
        // Like clockImpl, this local is the same object as the serviceProvider field. It is passed
        // under this name to JGOVariableMonitor.
        val serviceProviderImpl = components.serviceProvider
        serviceProvider = serviceProviderImpl
        // Used for the property manager and the locale manager, not for the settings repository.
        val globalSettings = components.globalSettings
        // Built early because settings, the scene and variable repositories, the network headers
        // and many others take it as a dependency.
        propertyManager = JGOPropertyManager(globalSettings, app)
        executor = JGOExecutor(serviceProvider, logger)
        overlayManager = OverlayManager(serviceProvider)
        boxVisibilityTracker = BoxVisibilityTracker()
        dialogs = JGODialogs(executor)
        // Never exposed as a field. The same instance goes into the expression ScopeLookup and
        // JGOActionQueue, which links what the action queue stores to what expressions can look
        // up.
        val actionDataStore = ActionDataStore()
        appLifecycle = components.lifecycle
        // Single interaction state shared by the action queue, push interactor, network headers,
        // monitors, lifecycle and view model.
        interactionState = LifecycleState()
        json = JGOJsonSerialization(logger)
        animationDecayAnimationSpec = Base64.Default
        // One observable is passed to most services, so they all observe the same app-cycle
        // events.
        eventSource = AppCycleObservable()
        networkInfo = components.networkInfo
        // The same store is passed twice to JGOSettingsRepository, filling two of its parameters.
        val persistentStore = components.persistentStore
        persistentSettings =
            JGOSettingsRepository(
                clock,
                propertyManager,
                persistentStore,
                persistentStore,
                app.settingsConfig,
            )
        reportSettings = persistentSettings
        launchSettings = reportSettings
        settings = launchSettings
        urlResolver = UrlResolver(settings, property)
        // The scene database and image size source are each requested once from components and
        // then only passed on, to the scene repository and to ImageSizes.
        val sceneDatabase = components.sceneDatabase()
        val imageSizeSource = components.imageSizeSource()
        // The stack is created by components from the settings, event source and JSON serializer.
        // The local appSceneStack is the same object as the sceneStack field and is passed under
        // this name to JGOVariableMonitor.
        val appSceneStack =
            components.sceneStack(
                settings,
                eventSource,
                json,
            )
        sceneStack = appSceneStack
        sceneRepository =
            JGOSceneRepository(
                logger,
                sceneDatabase,
                clock,
                serviceProvider,
                propertyManager,
            )
        geofenceStore = components.geofenceStore
        variableStore = components.variableStore()
        // Depends on urlResolver, so it must follow its construction.
        imageSizes = ImageSizes(urlResolver, imageSizeSource, serviceProvider)
        formSubmitter = JGOFormSubmitter(logger)
        // Built from device info and settings, then shared by the JS data builder, network
        // headers, report uploader, lifecycle and internal settings.
        uuid =
            JGOUuid(
                deviceInfo,
                settings,
                logger,
            )
        valueStore = components.valueStore()
        typeConverter = TypeConverter(valueParserHolder, logger)
        // Central variable repository combining the variable store and value store with the clock
        // and type converter. Most later services read or write variables through this one
        // instance.
        variables =
            JGOVariableRepository(
                variableStore,
                valueStore,
                clock,
                typeConverter,
                logger,
                serviceProvider,
                propertyManager,
            )
        // Built from the variable repository and clock. It is shared by the expression service,
        // its ScopeLookup and the box environment.
        currentTimeProvider = CurrentTimeProvider(variables, clock)
        boxContext = BoxContext(logger, typeConverter)
        val localeSource = components.localeProvider
        localeProvider = localeSource
        // Combines variables, the locale provider and globalSettings rather than the settings
        // repository.
        localeManager = LocaleManager(variables, localeProvider, globalSettings)
        // settings fills two parameters here. Reports must exist before intents, tray, push
        // interactor and the network and location services, which all receive them.
        reports =
            JGOReports(
                logger,
                clock,
                settings,
                settings,
                sceneStack,
                json,
                serviceProvider,
            )
        intents =
            JGOIntents(
                components.intentLauncher(propertyManager),
                logger,
                reports,
                dialogs,
                executor,
            )
        // Created before the expression service because ScopeLookup needs it.
        sceneRoot =
            JGOSceneRoot(
                eventSource,
                app,
                logger,
                variables,
            )
        rootLayoutSpec =
            RootLayoutSpec(
                logger,
                variables,
            )
        // Must exist before the hotspot binder below, the expression ScopeLookup, the inspector
        // and JGOPlatformGlobals, which all take it.
        sceneGlobals = SceneGlobals(serviceProvider)
        // Constructed only for its side effects.
        HotspotSuggestionBinder(sceneGlobals, components.hotspotSuggester(), logger)
        // ContentReadFilter and ScopeLookup are built inline and kept nowhere else. ScopeLookup
        // reads variables, scene globals, current time, the scene root and the shared
        // actionDataStore.
        expressionService =
            ExpressionService(
                logger,
                localeProvider,
                currentTimeProvider,
                deviceInfo,
                AntlrExpressionParser(),
                ContentReadFilter(variables),
                localeManager,
                ScopeLookup(variables, sceneGlobals, currentTimeProvider, sceneRoot, actionDataStore),
            )
        // settings fills two parameters. The builder is used by the event bus and the box
        // environment.
        jsDataBuilder =
            JsDataBuilder(
                propertyManager,
                uuid,
                settings,
                settings,
            )
        tray =
            JGOTray(
                reports,
                eventSource,
                logger,
            )
        eventBus = JGOEventBus(logger, jsDataBuilder)
        beaconRepository =
            BeaconRepository(
                geofenceStore,
                logger,
                propertyManager,
            )
        // The local and the permissionRequester field are the same object. The local is passed to
        // the extension context as permissionPrompts.
        val permissionPrompts = components.permissionPrompts
        permissionRequester = permissionPrompts
        // Built by components from variables, event source and dialogs. The same object is stored
        // as flagSource and passed to the extension context as systemSettings.
        val systemSettings =
            components.systemSettings(
                variables,
                eventSource,
                dialogs,
            )
        flagSource = systemSettings
        // Needs settings, the permission requester and the flag source. It is then shared by
        // network headers, geofences, the report uploader, the extension and the view model.
        permissions =
            JGOAppPermissions(
                logger,
                variables,
                settings,
                permissionRequester,
                flagSource,
            )
        animator = JGOAnimator(components.animationExecutor())
        http =
            JGOHttp(
                logger,
                components.httpClientProvider(),
                components.httpSettings(),
            )
        // Built from the HTTP client and executor, and used only by the eager file cache.
        val mediaCache =
            components.mediaCache(
                http,
                executor,
            )
        eagerFileCache =
            JGOEagerFileCache(
                mediaCache,
                propertyManager,
                logger,
            )
        actionFactory = ActionFactory()
        // Holds the shared actionFactory and actionDataStore. Its job is completed with the
        // services bundle in the last statement of init.
        actionQueue =
            JGOActionQueue(
                eventSource,
                interactionState,
                executor,
                logger,
                serviceProvider,
                actionFactory,
                actionDataStore,
            )
        pushInteractor =
            JGOPushInteractor(
                logger,
                settings,
                reports,
                interactionState,
                executor,
                dialogs,
                actionQueue,
            )
        // One network context is shared by the network headers and the network queue. settings
        // fills two of its parameters.
        val networkContext =
            NetworkContext(
                actionQueue,
                sceneRoot,
                settings,
                settings,
                permissions,
            )
        // Reads components.logger directly, the same source the logger field was assigned from.
        // Its only use is in the network headers.
        val watchMonitor =
            JGOAndroidWatchMonitor(
                components.application,
                executor,
                components.logger,
            )
        // Gathers every input that network requests carry into one object. The same instance is
        // given to the network queue, geofences and the extension context.
        val networkHeaders =
            JGONetworkHeaders(
                interactionState,
                settings,
                settings,
                propertyManager,
                uuid,
                localeProvider,
                localeManager,
                networkInfo,
                deviceInfo,
                networkContext,
                clock,
                permissions,
                flagSource,
                watchMonitor,
            )
        // Requires the headers and context above. Later it feeds the variable monitor, fence
        // downloading and triggering, the scene downloader, the report uploader and the
        // event-source monitor.
        networkQueue =
            JGONetworkQueue(
                app,
                logger,
                http,
                eventSource,
                settings,
                settings,
                dialogs,
                reports,
                urlResolver,
                json,
                deviceInfo,
                networkContext,
                networkHeaders,
            )
        // One SceneQueues instance is shared by the variable monitor, the scene audio monitor, the
        // event-source monitor and the box environment.
        sceneQueues = SceneQueues()
        // persistentSettings fills two parameters. VariableMonitorMode.Default selects the mode
        // explicitly.
        variableMonitor =
            JGOVariableMonitor(
                persistentSettings,
                dialogs,
                eventSource,
                variables,
                networkQueue,
                interactionState,
                persistentSettings,
                reports,
                logger,
                appSceneStack,
                executor,
                clockImpl,
                typeConverter,
                serviceProviderImpl,
                VariableMonitorMode.Default,
                sceneQueues,
            )
        session =
            JGOSession(
                settings,
                variableMonitor,
                variables,
            )
        // Kept local. Its only use is in the extension context.
        val events =
            JGOAnalyticsEvents(
                session,
                sceneRoot,
                executor,
            )
        fencesDownloader =
            JGOFencesDownloader(
                networkQueue,
                reports,
                networkInfo,
                logger,
                eventSource,
                session,
                executor,
            )
        // Kept local and passed only to the extension context. Any inspector reached by the launch
        // URI handler comes from the extension instead.
        val inspector =
            JGOLocalAppInspector(
                propertyManager,
                sceneRoot,
                sceneGlobals,
                sceneStack,
                tray,
                variableMonitor,
                variables,
                logger,
                http,
            )
        imageLoader =
            JGOAndroidImageLoader(
                imageSizes,
                executor,
                components.imageBackend,
            )
        // One analyzer is shared by the background image downloader, the scene downloader and the
        // prefetch queue.
        val analyzer =
            JGOSceneDependencyAnalyzer(
                sceneRepository,
                expressionService,
                urlResolver,
                typeConverter,
                logger,
            )
        backgroundImageDownloader =
            JGOBackgroundImageDownloader(
                logger,
                eventSource,
                imageLoader,
                imageSizes,
                urlResolver,
                analyzer,
                serviceProvider,
                executor,
            )
        sceneDownloader =
            JGOSceneDownloader(
                logger,
                networkQueue,
                overlayManager,
                dialogs,
                sceneRepository,
                analyzer,
            )
        dialogRenderer = components.dialogRenderer
        // The same trigger is given to both geofences and the location handler.
        val trigger =
            JGOFencesTrigger(
                logger,
                reports,
                networkQueue,
                executor,
            )
        // Needs the fences downloader, session and network headers, so it comes after them. It is
        // then passed to the location handler, persistent store loader and report uploader.
        geofences =
            JGOGeofences(
                eventSource,
                trigger,
                propertyManager,
                settings,
                reports,
                logger,
                networkHeaders,
                geofenceStore,
                components.geofenceManager(),
                serviceProvider,
                permissions,
                executor,
                variables,
                session,
                fencesDownloader,
            )
        locationHandler =
            JGOLocationHandler(
                logger,
                settings,
                geofences,
                reports,
                variables,
                clock,
                trigger,
            )
        homeSceneTimeout =
            JGOHomeSceneTimeout(
                settings,
                sceneStack,
                actionQueue,
                clock,
            )
        previewInteractor =
            JGOPreviewInteractor(
                executor,
                sceneRoot,
                sceneDownloader,
                sceneRepository,
                actionQueue,
                logger,
                tray,
            )
        prefetchQueue =
            JGOScenePrefetchQueue(
                logger,
                eventSource,
                sceneRepository,
                sceneDownloader,
                backgroundImageDownloader,
                analyzer,
                executor,
                serviceProvider,
                previewInteractor,
            )
        fontLoader =
            JGOAndroidFontLoader(
                components.application,
                executor,
                components.logger,
                eagerFileCache,
            )
        // Read once and used for both JGOPlatformGlobals and the extension context.
        val platform = deviceInfo.platform
        val globals = JGOPlatformGlobals(sceneGlobals, platform)
        // The extension context is the only path by which several locals (events, inspector,
        // globals, valueParserHolder) reach code outside this constructor, so the extension must
        // be created after all of them.
        extension =
            components.extension(
                JGOExtensionContext(
                    platform,
                    logger,
                    eventSource,
                    variables,
                    permissionPrompts,
                    permissions,
                    systemSettings,
                    interactionState,
                    networkQueue,
                    networkHeaders,
                    http,
                    session,
                    persistentSettings,
                    reports,
                    propertyManager,
                    executor,
                    variableMonitor,
                    json,
                    beaconRepository,
                    sceneGlobals,
                    typeConverter,
                    localeSource,
                    localeManager,
                    clockImpl,
                    valueParserHolder,
                    dialogs,
                    fencesDownloader,
                    globals,
                    events,
                    inspector,
                    previewInteractor,
                ),
            )
        // The inspector extension is either the extension itself or one of the aggregated ones.
        val inspectorExtension =
            if (extension is TextCallback) {
                // When the extension does not implement TextCallback, the cast requires it to be a
                // JGOAggregateExtension. firstOrNull then picks the first aggregated extension
                // implementing TextCallback, or yields null if none does, and that value goes to
                // JGOLaunchUriHandler.
                extension
            } else {
                (extension as JGOAggregateExtension).extensions
                    .firstOrNull { it is TextCallback } as TextCallback?
            }
        // Takes inspectorExtension, so it must follow the extension's creation. The handler is
        // shared by the startup launcher, box environment, root renderer, lifecycle, view model
        // and SdkServices.
        val launchUriHandler =
            JGOLaunchUriHandler(
                logger,
                actionQueue,
                settings,
                app,
                propertyManager,
                sceneRoot,
                variables,
                json,
                interactionState,
                inspectorExtension,
                previewInteractor,
            )
        // Built with a script runtime from components. Its only use is in the startup launcher.
        val sceneEvaluator =
            GlobalsManager(
                serviceProvider,
                components.scriptRuntime(),
                boxContext,
                expressionService,
                sceneGlobals,
            )
        // Receives the largest group of startup-related services. Its only consumers are the
        // lifecycle and the internal app settings, both built later.
        val startupLauncher =
            JGOStartupLauncher(
                logger,
                reports,
                eventSource,
                sceneRepository,
                executor,
                actionQueue,
                dialogs,
                launchSettings,
                networkQueue,
                persistentSettings,
                variableMonitor,
                sceneStack,
                eagerFileCache,
                variables,
                sceneEvaluator,
                networkInfo,
                localeManager,
                launchUriHandler,
                homeSceneTimeout,
                sceneRoot,
                prefetchQueue,
                sceneDownloader,
                fontLoader,
            )
        // Combines the image and font loaders with image sizes. Its only use is in the root scene
        // renderer.
        val assetPreloader =
            JGOAssetPreloader(
                imageLoader,
                executor,
                logger,
                fontLoader,
                imageSizes,
            )
        // Holds the variable, value and geofence stores along with the repositories that use them.
        persistentStoreLoader =
            JGOPersistentStoreLoader(
                variables,
                geofences,
                beaconRepository,
                variableStore,
                valueStore,
                geofenceStore,
            )
        // Built from the event source and variables, then used by the scene audio monitor and
        // SdkServices.
        val audio = JGOAudio(eventSource, variables)
        val sceneAudioMonitor =
            JGOSceneAudioMonitor(
                sceneQueues,
                eventSource,
                audio,
                components.audioPlayer(),
                serviceProvider,
            )
        // Shared by the root renderer, the included-scene renderer, the internal settings and
        // SdkServices.
        val sceneExpirationMonitor =
            JGOSceneExpirationMonitor(
                logger,
                eventSource,
                interactionState,
                sceneRoot,
                actionQueue,
                tray,
                sceneRepository,
                sceneDownloader,
                executor,
                serviceProvider,
                previewInteractor,
            )
        // Passed only to the view model.
        val sceneActionContext =
            SceneActionContext(
                logger,
                interactionState,
                sceneStack,
                actionQueue,
                sceneRoot,
            )
        // The report store comes from components using reportSettings, which is the same instance
        // as persistentSettings. persistentSettings also fills three more parameters of the
        // uploader.
        reportUploader =
            JGOReportUploader(
                logger,
                deviceInfo,
                reports,
                networkQueue,
                eventSource,
                propertyManager,
                components.reportStore(
                    reportSettings,
                    reports,
                    json,
                ),
                interactionState,
                persistentSettings,
                persistentSettings,
                persistentSettings,
                clock,
                uuid,
                geofences,
                beaconRepository,
                json,
                executor,
                localeProvider,
                serviceProvider,
                flagSource,
                permissions,
            )
        val eventSourceMonitor =
            JGOEventSourceMonitor(
                executor,
                networkQueue,
                logger,
                json,
                variableMonitor,
                eventSource,
                serviceProvider,
                urlResolver,
                sceneQueues,
            )
        sceneInteractionController =
            SceneInteractionController(
                logger,
                interactionState,
                sceneRoot,
            )
        val localAssets = components.localAssets()
        // Kept local as boxFactory and shared by the root and tray renderers. It gathers the
        // dependencies scenes need when their content is built.
        val boxFactory =
            SceneEnvironment(
                app,
                logger,
                clock,
                reports,
                settings,
                sceneRepository,
                variables,
                imageSizes,
                interactionState,
                actionFactory,
                actionQueue,
                sceneStack,
                dialogRenderer,
                eagerFileCache,
                localAssets,
                overlayManager,
                jsDataBuilder,
                homeSceneTimeout,
                urlResolver,
                expressionService,
                animator,
                json,
                typeConverter,
                serviceProvider,
                executor,
                rootLayoutSpec,
                sceneGlobals,
                launchUriHandler,
                boxVisibilityTracker,
                boxContext,
                sceneQueues,
                currentTimeProvider,
            )
        // Root scene renderer. It is reachable afterwards only through SdkServices.
        val renderer =
            JGORootSceneRenderer(
                logger,
                boxFactory,
                executor,
                sceneStack,
                sceneExpirationMonitor,
                variableMonitor,
                reports,
                assetPreloader,
                overlayManager,
                boxVisibilityTracker,
                tray,
                sceneRoot,
                sceneRepository,
                backgroundImageDownloader,
                launchUriHandler,
                launchSettings,
                propertyManager,
                prefetchQueue,
                rootLayoutSpec,
                sceneDownloader,
            )
        // Tray renderer. Like the root renderer, it reaches outside code only through SdkServices.
        val renderer1 =
            JGOTrayRenderer(
                logger,
                boxFactory,
                sceneRepository,
                executor,
                reports,
                tray,
                sceneDownloader,
                rootLayoutSpec,
            )
        // Kept local under the name prefetchTask and handed to SdkServices.
        val prefetchTask =
            JGOIncludedSceneRenderer(
                logger,
                executor,
                reports,
                backgroundImageDownloader,
                sceneExpirationMonitor,
                prefetchQueue,
            )
        val textStyles = components.textStyles()
        // Requires the startup launcher, report uploader and persistent store loader. It must
        // exist before the internal app settings and the view model, which take it.
        lifecycle =
            JGOLifecycle(
                app,
                deviceInfo,
                eventSource,
                reports,
                reportUploader,
                logger,
                propertyManager,
                startupLauncher,
                interactionState,
                variables,
                persistentStoreLoader,
                persistentSettings,
                overlayManager,
                launchUriHandler,
                sceneRoot,
                tray,
                sceneRepository,
                networkQueue,
                executor,
                sceneGlobals,
                fencesDownloader,
                uuid,
                clock,
                previewInteractor,
                homeSceneTimeout,
            )
        // Constructed only for its side effects.
        JGOInternalAppSettings(
            networkQueue,
            reports,
            persistentSettings,
            propertyManager,
            persistentStoreLoader,
            variableMonitor,
            fencesDownloader,
            sceneDownloader,
            lifecycle,
            sceneExpirationMonitor,
            startupLauncher,
            imageLoader,
            sceneInteractionController,
            ValueSupplier { components.activityInteractor.mainActivity },
            executor,
            uuid,
        )
        // Kept local and passed only to the view model.
        val d1 = InteractionTimeTracker(variables, clock)
        // Built after the lifecycle and launch URI handler because it takes both.
        viewModel =
            JGOAppViewModel(
                logger,
                lifecycle,
                rootLayoutSpec,
                sceneRoot,
                tray,
                dialogs,
                overlayManager,
                boxVisibilityTracker,
                sceneActionContext,
                serviceProvider,
                pushInteractor,
                locationHandler,
                permissions,
                sceneInteractionController,
                launchUriHandler,
                d1,
            )
        // Receives the Base64 codec stored in animationDecayAnimationSpec along with the text
        // styles from components.
        val span =
            JGOSpan(
                variables,
                logger,
                animationDecayAnimationSpec,
                typeConverter,
                executor,
                textStyles,
                http,
            )

        // ActionFactory was already given to the action queue and box environment before the
        // extension existed, so the extension is attached here afterwards.
        actionFactory.extensionFactory = extension
        // Bundles the renderers and monitors that have no fields of their own, together with
        // shared services, into one object.
        val sdkServices =
            SdkServices(
                appLifecycle,
                logger,
                clock,
                localeProvider,
                localeManager,
                propertyManager,
                session,
                actionQueue,
                variables,
                eventBus,
                sceneStack,
                overlayManager,
                boxVisibilityTracker,
                dialogs,
                reportSettings,
                settings,
                reports,
                eagerFileCache,
                localAssets,
                variableMonitor,
                networkQueue,
                http,
                sceneDownloader,
                tray,
                sceneRoot,
                launchUriHandler,
                permissions,
                permissionRequester,
                flagSource,
                sceneRepository,
                sceneExpirationMonitor,
                actionFactory,
                executor,
                renderer1,
                prefetchTask,
                renderer,
                lifecycle,
                json,
                intents,
                formSubmitter,
                animationDecayAnimationSpec,
                typeConverter,
                audio,
                textStyles,
                span,
                animator,
                eventSourceMonitor,
                sceneAudioMonitor,
            )
        // Runs last, so every service in the bundle is fully constructed before the action queue's
        // job is completed with it.
        actionQueue.job.complete(sdkServices)
    }
}
