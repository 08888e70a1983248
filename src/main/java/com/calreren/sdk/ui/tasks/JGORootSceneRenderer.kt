/*
 * Renders a root scene in two phases. renderRootScene finds a template that can be rendered,
 * either from the repository when its dependencies are ready or from the downloader. It then
 * pauses expiration monitoring and background image downloads, clears the tray and logs a
 * scene-change report. executeInBackground then runs on the background dispatcher, builds the
 * scene, installs it with a view model on the scene root and resets per-scene state. A delayed
 * loading spinner runs alongside and is cancelled in a finally block on every exit.
 */
package com.calreren.sdk.ui.tasks

import com.calreren.sdk.actiondata.JGOCauseType
import com.calreren.sdk.assets.JGOAssetPreloader
import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.box.JGOScene
import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.box.JGOSceneTemplate
import com.calreren.sdk.box.RootLayoutSpec
import com.calreren.sdk.box.SceneEnvironment
import com.calreren.sdk.box.params.JGOTransition
import com.calreren.sdk.box.params.SceneData
import com.calreren.sdk.box.params.SceneData2
import com.calreren.sdk.infra.JGOLaunchUriHandler
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.infra.JGOSceneRoot
import com.calreren.sdk.infra.JGOSceneStackItem
import com.calreren.sdk.infra.SceneStackActions
import com.calreren.sdk.infra.firstSceneStackItem
import com.calreren.sdk.monitor.JGOSceneExpirationMonitor
import com.calreren.sdk.monitor.JGOVariableMonitor
import com.calreren.sdk.network.JGOBackgroundImageDownloader
import com.calreren.sdk.network.JGOSceneDownloader
import com.calreren.sdk.network.JGOScenePrefetchQueue
import com.calreren.sdk.persistent.JGOSceneRepository
import com.calreren.sdk.persistent.PersistentSceneState
import com.calreren.sdk.property.JGOPropertyManager
import com.calreren.sdk.report.JGOReportEventType
import com.calreren.sdk.report.JGOReports
import com.calreren.sdk.ui.BoxVisibilityTracker
import com.calreren.sdk.ui.JGOTray
import com.calreren.sdk.ui.OverlayManager
import com.calreren.sdk.ui.RootSceneViewModel
import com.calreren.sdk.ui.SystemBarTheme
import java.util.HashMap
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import kotlinx.coroutines.cancel

/**
 * Holds no mutable state of its own; all shared state lives in the injected collaborators such as
 * the scene root, scene stack, monitors and downloaders.
 */
class JGORootSceneRenderer(
    private val logger: JGOLogger,
    private val box: SceneEnvironment,
    private val executor: JGOExecutor,
    private val sceneStack: SceneStackActions,
    private val sceneExpirationMonitor: JGOSceneExpirationMonitor,
    private val variableMonitor: JGOVariableMonitor,
    private val reports: JGOReports,
    private val assetPreloader: JGOAssetPreloader,
    private val loading: OverlayManager,
    private val brightness: BoxVisibilityTracker,
    private val tray: JGOTray,
    private val sceneRoot: JGOSceneRoot,
    private val sceneRepository: JGOSceneRepository,
    private val backgroundImageDownloader: JGOBackgroundImageDownloader,
    private val launchUriHandler: JGOLaunchUriHandler,
    private val contentSettings: PersistentSceneState,
    private val propertyManager: JGOPropertyManager,
    private val scenePrefetchQueue: JGOScenePrefetchQueue,
    private val rootLayoutSpec: RootLayoutSpec,
    private val sceneDownloader: JGOSceneDownloader,
) {

    /**
     * Expects renderRootScene to have already stopped expiration monitoring and set the image
     * downloader's isStopped flag, since the tail of this method is what restarts them.
     */
    private suspend fun executeInBackground(
        sceneData: SceneData,
        transition: JGOTransition?,
        template: JGOSceneTemplate
    ): JGOScene {
        val currentTemplateId = sceneData.sceneId
        val currentScene = sceneRoot.currentScene
        // True unless a scene is showing whose template id equals the requested one; e.g.
        // rendering template A while A is shown gives false, so the seen-id sets below are kept.
        val isNewScene = !(currentScene != null && currentScene.templateId == currentTemplateId)

        box.timeSource.currentTimeMillis()

        val scene = JGOScene(
            template = template,
            sceneId = template.id,
            contentId = sceneData.contentId,
            context = box,
            parent = rootLayoutSpec,
            savedInstanceState = (sceneData as? JGOSceneStackItem)?.savedInstanceState ?: emptyMap(),
            params = sceneData.params
        )
        assetPreloader.preload(scene)

        loading.hide()

        scene.detach()
        // Releases the outgoing scene from the visibility tracker while currentScene still points
        // at it, before changeRootScene replaces it.
        sceneRoot.currentScene?.let { brightness.release(it) }
        // The non-null assertion throws if the root box has no visual node; the exception
        // propagates out of renderRootScene after its finally cancels the spinner job.
        val rootSceneBox = scene.rootBox.asVisualNode()!!
        // Each bar theme falls back in order: template, persisted scene state, active property,
        // then LIGHT; e.g. a template with no statusBarTheme and no saved theme takes the active
        // property's value.
        val viewModel = RootSceneViewModel(
            templateId = scene.templateId,
            contentId = scene.contentId,
            rootBox = rootSceneBox,
            transition = transition,
            orientationLock = template.orientationLock,
            statusBarTheme = scene.template?.statusBarTheme
                ?: contentSettings.getSystemBarTheme()
                ?: propertyManager.activeProperty.statusBarTheme
                ?: SystemBarTheme.LIGHT,
            navigationBarTheme = scene.template?.navigationBarTheme
                ?: contentSettings.getDefaultSystemBarTheme()
                ?: propertyManager.activeProperty.navigationBarTheme
                ?: SystemBarTheme.LIGHT,
            onLayoutCreated = {
                scene.reportLoadTime(false)
            },
        )
        sceneRoot.changeRootScene(scene, viewModel)

        // isNewScene was computed before changeRootScene, so it compares against the replaced
        // scene, not the one just installed.
        if (isNewScene) {
            sceneExpirationMonitor.seenTemplateIds.clear()
            sceneExpirationMonitor.seenSceneIds.clear()
        }

        reports.onSceneChanged(
            SceneData2(
                scene.templateId,
                scene.contentId,
                transition,
                null
            )
        )

        variableMonitor.setContentRead(
            contentId = scene.contentId,
            value = true,
        )

        // The post-render work below runs only when both launch handler calls return false;
        // otherwise monitoring and background downloads stay stopped from renderRootScene.
        if (
            !launchUriHandler.navigateToUriScheme() &&
            !launchUriHandler.pushSceneIfChanged()
        ) {
            if (launchUriHandler.uriSchemeParams.isNotEmpty()) {
                // there are params from the :// scheme
                val paramSceneId = JGOSceneId.parseOrNull(launchUriHandler.uriSchemeParams["sceneId"])
                val currentTemplateId1 = launchUriHandler.sceneRoot.currentScene?.templateId
                if (currentTemplateId1 != paramSceneId) {
                    // the current scene didn't come from the :// scheme
                    launchUriHandler.uriSchemeParams.clear()
                }
            }

            // Clears the persisted pending scene only when both the template id and the content id
            // match the scene just rendered.
            if (scene.templateId == contentSettings.getPendingSceneId() &&
                scene.contentId == contentSettings.getPendingContentId()
            ) {
                contentSettings.saveState(null, null, null)
            }

            // Restart the expiration monitor after a short delay
            executor.launchInBackground {
                delay(100)
                sceneExpirationMonitor.restartExpirationMonitor()

                // Resets the flag that renderRootScene set before resuming queued requests.
                if (backgroundImageDownloader.isStopped) {
                    backgroundImageDownloader.isStopped = false
                    backgroundImageDownloader.startPendingRequests()
                }
            }
            scenePrefetchQueue.addSceneDependencies(scene)
        }
        return scene
    }

    /**
     * Produces a template ready for rendering; a null id fails at once with a NullPointerException
     * wrapped in the Result rather than thrown.
     */
    private suspend fun getReadyTemplate(templateId: JGOSceneId?): Result<JGOSceneTemplate> {
        if (templateId == null) {
            return Result.failure(NullPointerException("templateId is null"))
        }
        val template = sceneRepository.retrieveActiveSceneTemplate(templateId)
        // A stored template is used only if the dependency analyzer reports it ready given an
        // empty list; otherwise the code falls through to a fresh network fetch.
        if (template != null && 
            sceneDownloader.dependencyAnalyzer.isReadyToRender(template, arrayListOf())) {
            return Result.success(template)
        }
        // Cancel any in-flight downloads and start a fresh fetch.
        sceneDownloader.cancelRequests()
        return sceneDownloader.fetchSceneForRendering(templateId)
    }

    /**
     * Renders the requested root scene.
     *
     * Any missing scene infrastructure will be fetched from the network, after
     * ~1 second a loading indicator will be shown.
     *
     * If the template cannot be fetched, null is returned.
     */
    suspend fun renderRootScene(
        sceneData: SceneData,
        transition: JGOTransition?,
        pressedBox: JGOBox?,
        type: JGOCauseType
    ): JGOScene? {
        // The spinner appears only if rendering outlasts the 1000 ms delay; cancelling the job
        // earlier means show is never called.
        val loadingAnimation = executor
            .backgroundScope.launch {
                delay(1000)

                val loadingSpinner = loading.show()
                try {
                    // Keeps the job alive cooperatively so cancellation arrives here and the
                    // finally cancels the spinner handle.
                    while (isActive) { yield() }
                } finally {
                    loadingSpinner.cancel()
                }
            }
        // Important: do not exit this function before we are finished rendering (or throwing)
        try {
            // On failure the error is logged and null returned; the outer finally still cancels
            // the loading job.
            val template = getReadyTemplate(sceneData.sceneId).getOrElse {
                logger.warn("JGORootSceneRenderer", it) {
                    "renderRootScene($sceneData): Failed to fetch template"
                }
                return null
            }

            // Stop expiration monitoring and background image downloads before building the scene
            sceneExpirationMonitor.cancelMonitoring()
            // Paired with the reset at the end of executeInBackground, which happens only when
            // that method reaches its post-render block.
            backgroundImageDownloader.isStopped = true

            // Clear the tray
            tray.destroyRootScene()

            val oldSceneStackItem = sceneStack.firstSceneStackItem()
            val fromParts = HashMap<String, String>()
            pressedBox?.let {
                // Built from the pressed box's template name and box name, e.g. "Home:buy"; a
                // missing template name is interpolated as null.
                fromParts["button"] = "${pressedBox.params.scene.template?.name}:${pressedBox.name}"
            }
            fromParts["how"] = JGOCauseType.toReportString(type)
            if (oldSceneStackItem != null) {
                // A null key becomes an empty string, so "from" is present whenever a stack item
                // exists and "to" is always present.
                fromParts["from"] = oldSceneStackItem.key ?: ""
            }
            fromParts["to"] = sceneData.key ?: ""

            reports.logInfoWithEntries(
                JGOReportEventType.SCENE_CHANGE,
                "from ($oldSceneStackItem) to ($sceneData)",
                fromParts
            )

            // Suspends until the scene is installed, so the finally below does not cancel the
            // spinner job before rendering ends.
            return withContext(executor.backgroundDispatcher) {
                executeInBackground(sceneData, transition, template)
            }
        } finally {
            // Runs on a normal return, on the early null return and when an exception is thrown.
            loadingAnimation.cancel("Finished rendering")
        }
    }

    companion object
}
