package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOPushInteractor
import com.calreren.sdk.box.RootLayoutSpec
import com.calreren.sdk.box.params.JGOOrientationType
import com.calreren.sdk.infra.JGOAppPermissions
import com.calreren.sdk.infra.JGOLaunchUriHandler
import com.calreren.sdk.infra.JGOLifecycle
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.infra.JGOSceneRoot
import com.calreren.sdk.infra.SceneActionContext
import com.calreren.sdk.infra.SceneInteractionController
import com.calreren.sdk.location.JGOLocationHandler
import com.calreren.sdk.util.CoroutineSubscriptionManager
import com.calreren.sdk.util.ThreadProvider
import kotlinx.coroutines.flow.combine

// APP VIEW MODEL
// Holds the stateful collectors of the app

class JGOAppViewModel(
    val logger: JGOLogger,
    val lifecycle: JGOLifecycle,
    val rootLayoutSpec: RootLayoutSpec,
    sceneRoot: JGOSceneRoot,
    val tray: JGOTray,
    val dialogs: JGODialogs,
    loading: OverlayManager,
    val brightness: BoxVisibilityTracker,
    val actionContext: SceneActionContext,
    threads: ThreadProvider,

    // Interactors
    val pushInteractor: JGOPushInteractor,
    val locationHandler: JGOLocationHandler,
    appPermissions: JGOAppPermissions,
    interactionController: SceneInteractionController,
    val launchUriHandler: JGOLaunchUriHandler,
    interactionTimeTracker: InteractionTimeTracker,
) {
    /**
     * All collectors started by attach share this manager and the coroutine scope taken from
     * threads.
     */
    private var subscriptions = CoroutineSubscriptionManager(threads.getMainDispatcher())
    private val sceneState = sceneRoot.stateFlow

    // The loading overlay is hidden while the splash theme is shown
    private val loadingState =
        combine(loading.state, sceneState) { overlay, config ->
            if (config is JGOSplash) {
                OverlayManager.OverlayState.Hidden
            } else {
                // Any other scene passes the overlay state through unchanged. combine emits
                // nothing until both flows have emitted at least once.
                overlay
            }
        }

    private val trayState = tray.trayState
    private val trayFlag = tray.visible

    /**
     * Grant the AppViewModel the AppViewState.
     */
    fun attach(state: ViewBinding) {
        // Each call to attach adds a new set of collectors to the same manager. None are removed
        // here.
        subscriptions.subscribeConsume(loadingState) { state.setLoadingIndicator(it) }
        subscriptions.subscribeConsume(sceneState) { state.setRoot(it) }
        subscriptions.subscribeConsume(trayFlag) { state.setTrayState(it) }
        subscriptions.subscribeConsume(trayState) { state.setTrayScene(it) }
        subscriptions.subscribeConsume(brightness.visible) { state.setInteractive(it) }

        // bind the dialog renderer so that waiting dialogs can be rendered
        val renderer = state.dialogRenderer
        // Completing the deferred resumes every dialog await already suspended. On a later attach,
        // complete returns false and the first renderer stays bound.
        dialogs.job.complete(renderer)
    }

    /** A locked orientation settles the landscape flag before the configuration change arrives. */
    fun setOrientation(orientation: JGOOrientationType) {
        when (orientation) {
            JGOOrientationType.LANDSCAPE -> rootLayoutSpec.setLandscape(true)
            JGOOrientationType.PORTRAIT -> rootLayoutSpec.setLandscape(false)
            JGOOrientationType.ANY -> {}
        }
    }

    /** The collectors bound by attach end with the view. */
    fun onViewDisposed() {
        subscriptions.cancelAll()
    }
}
