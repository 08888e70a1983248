/*
 * Fetches the app's startup configuration from the network and applies it to settings, caches,
 * server variables, fonts, globals and locales, then decides which scenes to show. A launch starts
 * in startupAndHandlePreviews, which goes through startupAndLaunchRootSceneIfNeeded. That path
 * either runs a full startup with a retry prompt, or first shows the cached scene stack and then
 * runs a startup that relaunches only when the home or start scene changed. Every startup
 * coroutine is launched as a child of startupJob, so the lifecycle callbacks can cancel them all
 * at once. A mutex makes concurrent fetchStartup calls run one after another instead of
 * overlapping.
 */
package com.calreren.sdk.network

import com.calreren.sdk.actiondata.PauseCalrerenAction
import com.calreren.sdk.assets.JGOFontLoader
import com.calreren.sdk.box.GlobalsManager
import com.calreren.sdk.box.JGOVariableRepository
import com.calreren.sdk.box.VariableKey
import com.calreren.sdk.box.params.SceneData2
import com.calreren.sdk.infra.AppCycleAdapter
import com.calreren.sdk.infra.AppCycleObservable
import com.calreren.sdk.infra.JGOActionQueue
import com.calreren.sdk.infra.JGOHomeSceneTimeout
import com.calreren.sdk.infra.JGOLaunchUriHandler
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.infra.JGOSceneRoot
import com.calreren.sdk.infra.LocaleManager
import com.calreren.sdk.infra.SceneStackActions
import com.calreren.sdk.monitor.JGOVariableMonitor
import com.calreren.sdk.monitor.JGOVariableSource
import com.calreren.sdk.persistent.JGOSceneRepository
import com.calreren.sdk.persistent.PersistentSceneState
import com.calreren.sdk.persistent.PersistentStore
import com.calreren.sdk.report.JGOReportEventType
import com.calreren.sdk.report.JGOReports
import com.calreren.sdk.ui.JGODialog
import com.calreren.sdk.ui.JGODialogs
import com.calreren.sdk.ui.tasks.JGOExecutor
import com.calreren.sdk.infra.JGOLogger.ReportedError.Severity
import com.calreren.sdk.monitor.JGOVariableValueType
import com.calreren.sdk.util.observeValue

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class JGOStartupLauncher(
    private val logger: JGOLogger,
    private val report: JGOReports,
    lifecycleEvents: AppCycleObservable,
    private val sceneRepository: JGOSceneRepository,
    private val executor: JGOExecutor,
    private val actionQueue: JGOActionQueue,
    private val dialogs: JGODialogs,
    val contentSettings: PersistentSceneState,
    private val networkQueue: JGONetworkQueue,
    val settings: PersistentStore,
    private val variableMonitor: JGOVariableMonitor,
    private val sceneStack: SceneStackActions,
    private val eagerFileCache: JGOEagerFileCache,
    private val variableRepository: JGOVariableRepository,
    private val globalsManager: GlobalsManager,
    private val networkConnectivity: NetworkInfoProvider,
    private val localeSettings: LocaleManager,
    private val launchUriHandler: JGOLaunchUriHandler,
    private val homeSceneTimeout: JGOHomeSceneTimeout,
    private val sceneRoot: JGOSceneRoot,
    private val scenePrefetchQueue: JGOScenePrefetchQueue,
    private val sceneDownloader: JGOSceneDownloader,
    private val fontLoader: JGOFontLoader,
) : AppCycleAdapter() {
    companion object {
        private const val TAG = "JGOStartupLauncher"
    }

    /**
     * Both flags are computed from the stored settings before fetchStartup overwrites the scene
     * ids, and callers use them to decide whether to navigate again.
     */
    data class CallStartupResult(val homeSceneChanged: Boolean, val startSceneChanged: Boolean)

    // parent of the startup coroutines, cancelled and replaced when all views stop
    var startupJob: Job = Job()

    init {
        /**
         * Registers this adapter so that onAllViewsStopped and onClearAppData below are invoked
         * from lifecycle events.
         */
        lifecycleEvents.observeValue(this)
    }

    // serializes startup calls
    private val startupMutex = Mutex()
    /**
     * Completed by startupAndHandlePreviews once the first root launch job has ended. Later
     * complete calls on a CompletableDeferred are no-ops.
     */
    private val startupFinished = CompletableDeferred<Unit>()

    suspend fun fetchStartup(): CallStartupResult {
        logger.info(TAG) { "performing startup" }
        // Holding the lock for the whole request and apply sequence keeps two startups from
        // interleaving their writes to settings and caches.
        return startupMutex.withLock {
            val model = try {
                logger.info(TAG) { "starting connection" }
                networkQueue.makeStartupRequest()
            } catch (error: JGONetworkError) {
                logger.warn(TAG) { "startup request failed" }
                // Builds one line with the error message (or "n/a"), the optional status code and
                // the current network info. It is reported and logged, and the original error is
                // rethrown unchanged.
                val errorMessage = StringBuilder()
                errorMessage.append("startup error= ")
                errorMessage.append(error.message ?: "n/a")
                error.statusCode?.let {
                    errorMessage.append(", statusCode= ")
                    errorMessage.append(it)
                }
                errorMessage.append(", ")
                errorMessage.append(networkConnectivity.networkInfo)
                report.logError(JGOReportEventType.DEBUG_STARTUP, errorMessage.toString())
                logger.warn(TAG) { errorMessage.toString() }
                logger.warn(TAG) { "startup error: $error" }
                throw error
            }
            logger.debug(TAG) { "got raw response: $model" }
            // A response with success == false is treated the same as a missing data body. Both
            // become a JGONetworkError carrying status 200, so runWithRetryPrompt retries them
            // like any network failure.
            val data = if (model.success) {
                model.data
            } else {
                null
            }
            if (data == null) {
                throw JGONetworkError(RuntimeException("success == false or data == null"), false, 200)
            }

            // Clears the scene cache only when both the new and the stored app id are non-blank
            // and differ. On a first run the stored id is blank, so the cache stays.
            if (data.appId != settings.getAppVersion()
                && !data.appId.isNullOrBlank() && !settings.getAppVersion().isNullOrBlank()
            ) {
                logger.debug(TAG) { "App version changed, clearing scene cache" }
                sceneRepository.clearAll()
            }
            // Stored on every successful startup, even when the new id is null or blank.
            settings.setAppVersion(data.appId)

            // Each pair is a key and a value type. Blank keys are skipped, and every other key
            // becomes a persistent SERVER-sourced variable seeded with its type's default value
            // and added to the monitor.
            for (variableInfo in data.variables) {
                if (variableInfo.first.isNotBlank()) {
                    val key = variableInfo.first
                    @Suppress("UNCHECKED_CAST")
                    val valueType = variableInfo.second as JGOVariableValueType<Any?>
                    val variable = variableRepository.createPersistentVariable(
                        key,
                        JGOVariableSource.SERVER,
                        valueType,
                        VariableKey.ofSource(key, JGOVariableSource.SERVER),
                        null,
                        valueType.defaultValue(variableRepository.variableContext.timeSource),
                        false,
                    )
                    variableMonitor.addVariable(variable, null)
                }
            }

            eagerFileCache.setItems(JGOEagerFileCache.Scope.AUDIO, data.audios)
            eagerFileCache.setItems(JGOEagerFileCache.Scope.VIDEO, data.videos)
            // Only fonts with http or https URLs are downloaded eagerly. Other entries can only
            // serve as fallback names below.
            eagerFileCache.setItems(
                JGOEagerFileCache.Scope.FONTS,
                data.fonts.filter { it.url.startsWith("http://") || it.url.startsWith("https://") },
            )
            // An entry whose URL is exactly "google" (in any case) contributes its own name. A URL
            // like "google:Roboto Mono " contributes "Roboto Mono" after the prefix is dropped and
            // the text trimmed. All other URLs contribute nothing.
            fontLoader.fallbackNames = data.fonts.mapNotNull {
                when {
                    it.url.equals("google", ignoreCase = true) -> it.name
                    it.url.startsWith("google:", ignoreCase = true) -> it.url.drop("google:".length).trim()
                    else -> null
                }
            }
            data.globals?.let { globalsManager.updateValues(it) }
            localeSettings.setPreferredLocales(data.locales)

            // Outdated cached scenes are invalidated only when the response carries timestamps.
            // With no timestamps, the cache is left as is.
            data.sceneTimestamps?.let { sceneRepository.invalidateOutdated(it) }

            // These checks run before the set calls further down, which replace the stored home
            // and pending start ids.
            val homeSceneChanged = settings.hasHomeChanged(data.homeSceneId, data.homeContentId)
            val startChanged = settings.hasStartChanged(data.startSceneId, data.startContentId)

            // Only one info line is reported. When both scenes changed, the home change wins.
            if (homeSceneChanged) {
                report.logInfo(
                    JGOReportEventType.DEBUG_STARTUP,
                    "home_scene changed: (${data.homeSceneId},${data.homeContentId})",
                )
            } else if (startChanged) {
                report.logInfo(
                    JGOReportEventType.DEBUG_STARTUP,
                    "start_scene changed: (${data.startSceneId},${data.startContentId})",
                )
            }

            settings.setSceneId(data.homeSceneId)
            settings.setContentId(data.homeContentId)

            settings.setPendingSceneId(data.startSceneId)
            settings.setPendingContentId(data.startContentId)

            // If the response has no return timeout, the previously stored value is kept.
            data.returnTimeout?.let { settings.setReturnTimeout(it) }

            settings.setDefaultSystemBarTheme(data.statusBarTheme)
            settings.setSystemBarTheme(data.navigationBarTheme)

            CallStartupResult(homeSceneChanged, startChanged)
        }
    }

    private suspend fun launchHomeWithStartScene() {
        logger.info(TAG) { "launchHomeWithStartScene" }
        // Waits for the start scene navigation's scope job to finish, so callers return only after
        // the navigation completes.
        actionQueue.dispatch(NavToStartSceneAction(this)).getScope.join()
    }

    /**
     * Runs block up to twice silently. If the second attempt also fails, it reports a fatal error
     * and asks the user. "Try again" recurses, which gives two more attempts per round. "Cancel",
     * or cancellation while the dialog is waiting, dispatches PauseCalrerenAction and returns
     * null.
     */
    suspend fun <T> runWithRetryPrompt(block: suspend () -> T): T? {
        logger.info(TAG) { "runWithRetryPrompt" }
        return try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (firstError: Throwable) {
            logger.info(TAG) { "runWithRetryPrompt; first failure, trying again: $firstError" }
            try {
                block()
            } catch (e: CancellationException) {
                throw e
            } catch (secondError: Throwable) {
                logger.report(Severity.FATAL, secondError)
                try {
                    // Network errors supply their own explanation text. Any other throwable gets a
                    // generic message.
                    val explanation = if (secondError is JGONetworkError) {
                        secondError.explanation
                    } else {
                        "Unexpected error, please try again later."
                    }
                    val continueLaunching = dialogs.await(
                        JGODialog.Confirm(
                            message = explanation,
                            confirmBtn = "Try again",
                            denyBtn = "Cancel",
                            title = "Launch Failed",
                        ),
                    )
                    if (continueLaunching) {
                        runWithRetryPrompt(block)
                    } else {
                        actionQueue.dispatch(PauseCalrerenAction())
                        null
                    }
                } catch (e: CancellationException) {
                    actionQueue.dispatch(PauseCalrerenAction())
                    null
                }
            }
        }
    }

    suspend fun fetchStartupThenLaunchStartScene() {
        logger.info(TAG) { "fetchStartupThenLaunchStartScene" }
        val result = runWithRetryPrompt { fetchStartup() }
        // A null result means the user declined the retry prompt, so nothing is launched.
        if (result != null) {
            launchHomeWithStartScene()
        }
    }

    suspend fun fetchStartupThenLaunchStartSceneIfChanged() {
        logger.info(TAG) { "fetchStartupThenLaunchStartSceneIfChanged" }
        // There is no retry prompt here. Any failure propagates to the job that launched this
        // call.
        val result = fetchStartup()
        if (result.homeSceneChanged || result.startSceneChanged) {
            launchHomeWithStartScene()
        } else {
            logger.info(TAG) { "nothing changed; returning control to the app" }
            report.logInfo(JGOReportEventType.DEBUG_STARTUP, "nothing has changed, move on...")
        }
    }

    //if a launch URI is present, make sure it's content files are
    //downloaded and ready by the time it's needed for display
    suspend fun preloadLaunchUriScene(): SceneData2? {
        // try launch uri
        val deeplinkScene = launchUriHandler.launchScene()
        // Returns the launch URI scene only after its template was downloaded successfully. A
        // missing URI, a missing template id or a failed download all give null.
        if (deeplinkScene == null) {
            logger.verbose(TAG) { "no launch uri available" }
            return null
        }

        val sceneId = deeplinkScene.templateId
        if (sceneId == null) {
            logger.verbose(TAG) { "no launch uri available" }
            return null
        }

        logger.verbose(TAG) { "pre-downloading version scene $sceneId assets for launch URI" }

        // A download failure is logged and swallowed, because the startup that follows must still
        // run.
        val result = sceneDownloader.downloadScene(sceneId)

        if (result.isSuccess) {
            logger.info(TAG) { "finished, loaded and ready for display: $sceneId" }
            return deeplinkScene
        } else {
            logger.error(TAG, result.exceptionOrNull()) {
                "ignoring network error while prefetching launch uri assets for $sceneId, will try again later"
            }
        }
        logger.verbose(TAG) { "no launch uri available" }
        return null
    }

    private fun startupAndLaunchRootSceneIfNeeded(): Job {
        // if we are currently in a scene, that scene has not been loaded from cache, and we don't
        // have a cached copy of that scene on disk, then we want to force a network reload
        val preloadScenesLimitStack =
            sceneStack.stackItems
                .withIndex()
                .toList()
                .dropLastWhile { (stackIndex, stackViewItem) ->
                    if (stackIndex > 0) {
                        val sceneId = stackViewItem.sceneId
                        val isCached = sceneId != null && run {
                            val propertyCode = sceneRepository.propertyManager.activePropertyCode
                            sceneRepository.getCachedSceneTemplate(sceneId, propertyCode) != null ||
                                sceneRepository.sceneQueries.getScene(sceneId, propertyCode) != null
                        }
                        !isCached
                    } else {
                        false
                    } // never clear the root scene
                }
                .map { (_, stackViewItem) -> stackViewItem }
        logger.info(TAG) { "startupAndLaunchRootSceneIfNeeded" }
        // An empty stack means there is nothing to show yet. A full startup runs, and the start
        // scene is launched whenever the startup succeeds.
        if (preloadScenesLimitStack.isEmpty()) {
            return executor.launch(JGOExecutor.Scope.BACKGROUND, startupJob) {
                fetchStartupThenLaunchStartScene()
            }
        } else {
            report.onSceneChanged(preloadScenesLimitStack.first())
            logger.info(TAG) { "launching root scene stack before startup: $preloadScenesLimitStack" }
            // When a scene is already on screen and equals the trimmed stack's first entry, only
            // its dependencies are prefetched. This is skipped while a launch URI or preview is
            // pending, or after the home scene timeout. The run branch is reached only when there
            // is no current scene, because this let block always returns Unit.
            sceneRoot.currentScene?.let {
                if (preloadScenesLimitStack.first().isSameScene(SceneData2(it.templateId, it.contentId, null, null))) {
                    logger.verbose(TAG) { "first scene in root scene stack, checking for cached or deeplink data" }
                    //run the preload as a signal for initial deep link handling, don't wait for it's result
                    if (!launchUriHandler.isLaunchUriPending() && !launchUriHandler.isPreviewPending() &&
                        !homeSceneTimeout.isTimedOut()
                    ) {
                        scenePrefetchQueue.addSceneDependencies(it)
                    }
                }
            } ?: run {
                if (!homeSceneTimeout.isTimedOut()) {
                    //allow the launch uri scene, if present, to go on top of the cached stack
                    val launchUri = launchUriHandler.launchScene()
                    // Any launch URI scene is placed on top of the cached stack. The whole stack
                    // is then dispatched as the root, and pending actions are cleared.
                    val fullSceneStack =
                        launchUri?.let { preloadScenesLimitStack + it } ?: preloadScenesLimitStack
                    actionQueue.dispatchAndClearPendingActions(RootSceneAction(fullSceneStack))
                }
            }
            // The URI scene's assets are prepared before the startup runs. The startup here
            // relaunches only if the home or start scene changed.
            return executor.launch(JGOExecutor.Scope.BACKGROUND, startupJob) {
                preloadLaunchUriScene()
                fetchStartupThenLaunchStartSceneIfChanged()
            }
        }
    }

    /**
     * Launches the cached root scene stack and the startup, then completes [startupFinished]
     */
    fun startupAndHandlePreviews() {
        executor.launchInBackground {
            // join resumes however the job ends, including cancellation by the lifecycle
            // callbacks, so startupFinished is always completed after the first launch attempt.
            val root = startupAndLaunchRootSceneIfNeeded()
            root.join()
            startupFinished.complete(Unit)
        }
    }

    override fun onAllViewsStopped() {
        // Cancels every startup coroutine parented to the current job. A fresh Job is then
        // installed, because children launched under a cancelled Job would be cancelled
        // immediately.
        startupJob.cancel(CancellationException("onAllViewsStopped()"))
        startupJob = Job()
    }

    override fun onClearAppData() {
        // Same reset as onAllViewsStopped. Any startup in progress stops, and later launches get a
        // live parent job.
        startupJob.cancel(CancellationException("onAllViewsStopped()"))
        startupJob = Job()
    }
}
