package com.calreren.sdk.infra

import com.calreren.sdk.api.JGOAppCycleListener
import com.calreren.sdk.box.JGOContentId
import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.box.SceneGlobals
import com.calreren.sdk.box.JGOVariableRepository
import com.calreren.sdk.network.JGOFencesDownloader
import com.calreren.sdk.network.JGONetworkQueue
import com.calreren.sdk.network.JGOStartupLauncher
import com.calreren.sdk.persistent.JGOPersistentStoreLoader
import com.calreren.sdk.persistent.JGOSceneRepository
import com.calreren.sdk.persistent.JGOSettingsRepository
import com.calreren.sdk.preview.JGOPreviewInteractor
import com.calreren.sdk.property.JGOProperty
import com.calreren.sdk.property.JGOPropertyManager
import com.calreren.sdk.report.JGOReportUploader
import com.calreren.sdk.report.JGOReports
import com.calreren.sdk.ui.JGOTray
import com.calreren.sdk.ui.OverlayManager
import com.calreren.sdk.ui.RootSceneViewModel
import com.calreren.sdk.ui.tasks.JGOExecutor
import com.calreren.sdk.util.ObserverRegistry
import com.calreren.sdk.property.AppConfig

/**
 * Turns the app start and the main activity's callbacks into the app cycle events the services
 * listen for, and runs the startup.
 */
class JGOLifecycle(
    app: AppConfig,
    deviceInfo: DeviceInfoProvider2,
    private val eventSource: AppCycleObservable,
    reports: JGOReports,
    reportUploader: JGOReportUploader,
    private val logger: JGOLogger,
    private val propertyManager: JGOPropertyManager,
    private val startupLauncher: JGOStartupLauncher,
    private val interactionState: LifecycleState,
    variables: JGOVariableRepository,
    private val persistentStoreLoader: JGOPersistentStoreLoader,
    private val settings: JGOSettingsRepository,
    overlayManager: OverlayManager,
    launchUriHandler: JGOLaunchUriHandler,
    val sceneRoot: JGOSceneRoot,
    tray: JGOTray,
    val sceneRepository: JGOSceneRepository,
    networkQueue: JGONetworkQueue,
    executor: JGOExecutor,
    sceneGlobals: SceneGlobals,
    private val fencesDownloader: JGOFencesDownloader,
    private val uuid: JGOUuid,
    clock: Clock,
    previewInteractor: JGOPreviewInteractor,
    private val homeSceneTimeout: JGOHomeSceneTimeout,
) {
    companion object {
        private const val TAG = "JGOLifecycle"
    }

    /** Set while an activity launched for a result covers the main activity. */
    var expectingActivityResult = false

    private var startedViews = 0

    init {
        // A launch link that arrives while a root scene is shown is followed at once; during the startup
        // (splash) it is kept for the root-scene renderer.
        executor.launchInBackground {
            sceneRoot.stateFlow.collect { interactionState.isPending = it is RootSceneViewModel }
        }
    }

    /** Collects the current listeners and calls each with the event. */
    private fun dispatch(event: JGOAppCycleListener.() -> Unit) {
        val listeners = mutableListOf<JGOAppCycleListener>()
        eventSource.subject.emit(ObserverRegistry { listeners.add(it) })
        listeners.forEach { it.event() }
    }

    fun initialize() {
        logger.debug(TAG) { "initialize(), device ${uuid.getUuid()}" }
        persistentStoreLoader.restoreState()
        interactionState.stopLock.tryLock()
        dispatch { onAppStarted() }
        startupLauncher.startupAndHandlePreviews()
    }

    fun onActivityCreated() = dispatch { onViewCreated() }

    fun onStart() {
        expectingActivityResult = false
        if (startedViews++ == 0) {
            interactionState.activeFlow.value = true
            interactionState.isCancelled = false
            if (interactionState.stopLock.isLocked) interactionState.stopLock.unlock()
            // Back in the foreground after more than the startup's returnTimeout: the home scene is shown.
            homeSceneTimeout.navToHomeIfTimeoutExceeded()
            dispatch { onContentResumed() }
            fencesDownloader.startFetchingFencesIfNeeded()
        }
        dispatch { onViewStarted() }
    }

    fun onResume() {
        interactionState.isResumed = true
        dispatch { onViewResumed() }
    }

    fun onPause() {
        interactionState.isResumed = false
        dispatch { onViewPaused() }
    }

    fun onStop() {
        dispatch { onViewStopped() }
        if (--startedViews == 0 && !expectingActivityResult) {
            interactionState.activeFlow.value = false
            // Once no view is left, the report uploader sends batch after batch until its queue is empty.
            interactionState.isCancelled = true
            interactionState.stopLock.tryLock()
            dispatch { onAllViewsStopped() }
            settings.markPaused()
            // The app may be ended in the background: what is kept in memory (scene stack, pause time) is written out.
            settings.flush()
        }
    }

    fun onDestroy() = dispatch { onViewDestroyed() }

    /** Drops the shown scene when [destroyRoot] is set and tells every service to clear its data. */
    fun clearAppData(destroyRoot: Boolean) {
        logger.debug(TAG) { "clearAppData($destroyRoot)" }
        if (destroyRoot) sceneRoot.destroyRootScene()
        dispatch { onClearAppData() }
    }

    /** Starts again from the startup request, as on a cold start. */
    fun restartApp() {
        logger.debug(TAG) { "restartApp()" }
        startupLauncher.startupAndHandlePreviews()
    }

    /** Switches to [property]; returns false when it is already the active one. */
    suspend fun changeProperty(property: JGOProperty, sceneId: JGOSceneId?, contentId: JGOContentId?): Boolean {
        if (propertyManager.activeProperty.propertyCode == property.propertyCode) return false
        logger.debug(TAG) { "changeProperty(${property.propertyCode}, $sceneId, $contentId)" }
        propertyManager.setActiveProperty(property)
        clearAppData(true)
        persistentStoreLoader.restoreState()
        restartApp()
        return true
    }
}
