package com.calreren.sdk.monitor

import com.calreren.sdk.actiondata.ActionHandler
import com.calreren.sdk.actiondata.JGOADReplaceInclude
import com.calreren.sdk.actiondata.JGOADReplaceRootScene
import com.calreren.sdk.actiondata.JGOADToggleTray
import com.calreren.sdk.actiondata.JGOCauseType
import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.box.JGOReplicatorBox
import com.calreren.sdk.box.JGOScene
import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.box.JGOSceneTemplate
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.PositionValue
import com.calreren.sdk.infra.AppCycleAdapter
import com.calreren.sdk.infra.AppCycleObservable
import com.calreren.sdk.infra.JGOActionQueue
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.infra.JGOSceneRoot
import com.calreren.sdk.infra.LifecycleState
import com.calreren.sdk.network.JGOSceneDownloader
import com.calreren.sdk.persistent.JGOSceneRepository
import com.calreren.sdk.preview.JGOPreviewInteractor
import com.calreren.sdk.ui.JGOTray
import com.calreren.sdk.ui.tasks.JGOExecutor
import com.calreren.sdk.util.ThreadProvider
import com.calreren.sdk.util.observeValue
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch
import com.calreren.sdk.box.params.SceneData2
import kotlinx.coroutines.delay
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.coroutineScope
import kotlin.time.Duration

/**
 * This class monitors the scheduled TTL of the scene templates and triggers
 * its refresh when the scene is current.
 *
 * @param logger application logger used for diagnostic records
 * @param lifecycleEvents platform application lifecycle events linked to the lifecycle of this object to track cycles of validity
 * @param appInteractionState application [LifecycleState] linked to the lifecycle of this object to track
 * cycles of validity
 * @param sceneRoot The current [JGOSceneRoot] observed for expiration, similarly to the [tray]
 * @param actionQueue The [JGOActionQueue] that is responsible for processing the action data
 * @param tray used to check for scene expiration status, similarly to the currently visible scene
 * @param sceneRepository [JGOSceneRepository] through which the expired scene can be retrieved
 * @param sceneDownloader used for the replacement scene loading
 * @param executor A [JGOExecutor] that is used to start a foreground or background task
 * @param preview [JGOPreviewInteractor] to detect the preview state.
 * While a preview is applied, templates are not checked for expiration
 */
class JGOSceneExpirationMonitor(
    val logger: JGOLogger,
    lifecycleEvents: AppCycleObservable,
    val appInteractionState: LifecycleState,
    val sceneRoot: JGOSceneRoot,
    val actionQueue: JGOActionQueue,
    val tray: JGOTray,
    private val sceneRepository: JGOSceneRepository,
    val sceneDownloader: JGOSceneDownloader,
    private val executor: JGOExecutor,
    threads: ThreadProvider,
    private val preview: JGOPreviewInteractor,
) {
    /**
     * Holds ids of ttl-0 templates already refreshed once. It survives pause and resume, and is
     * emptied only when app data is cleared.
     */
    val seenTemplateIds = mutableSetOf<JGOSceneId>()
    /**
     * Holds template ids of template-less scenes already reported once. It has the same lifetime
     * as seenTemplateIds.
     */
    val seenSceneIds = mutableSetOf<JGOSceneId>()
    private val job: CompletableJob = SupervisorJob()
    private val lock = threads.newLock()

    init {
        lifecycleEvents.observeValue(object : AppCycleAdapter() {
            override fun onClearAppData() {
                cancelMonitoring()
                seenTemplateIds.clear()
                seenSceneIds.clear()
            }

            override fun onContentResumed() {
                if (sceneRoot.currentScene == null) {
                    // wait until we have a scene to start monitoring
                    cancelMonitoring()
                } else {
                    restartExpirationMonitor()
                }
            }

            override fun onAllViewsStopped() {
                cancelMonitoring()
            }
        })
    }

    private suspend fun monitorScenesForExpiration() {
        // Each pass handles at most one scene. The loop exits once the app is no longer resumed,
        // and the next resume starts it again.
        while (appInteractionState.isResumed) {
            // The root scene's tree is searched before the tray's tree, so expired root content is
            // handled first.
            val scene = sequence {
                sceneRoot.currentScene?.let { yieldAll(it.tree) }
                tray.scene?.let { yieldAll(it.tree) }
            }.firstOrNull { scene ->
                val template = scene.template
                if (template != null) {
                    if (preview.previewChanged) {
                        // Skip templates while a preview is applied
                        return@firstOrNull false
                    }
                    val status = sceneRepository.getValidity(template)
                    val isUpdated = status == JGOSceneTemplate.Validity.VALID
                    // For a non-valid template with ttl 0, the first sighting adds its id, so add
                    // returns true and the scene is refreshed once. Later sightings return false,
                    // and the template is then skipped until app data is cleared.
                    // The root scene is not refreshed while the tray is shown over it.
                    val isVisibleTray =
                        scene === sceneRoot.currentScene && tray.visible.value
                    val isForeverScene = !isUpdated && !isVisibleTray && template.ttl == Duration.ZERO && !seenTemplateIds.add(template.id)
                    if (isUpdated || isForeverScene || isVisibleTray) {
                        false
                    } else {
                        logger.debug(LOG_TAG) {
                            "Scene ${scene.templateId} template $status"
                        }
                        true
                    }
                } else if (seenSceneIds.add(scene.templateId)) {
                    logger.debug(LOG_TAG) {
                        "Scene ${scene.templateId} template is null"
                    }
                    true
                } else {
                    false
                }
            }

            if (scene != null) {
                try {
                    if (scene.hasIncludeContent) {
                        reloadReplicatorTemplateScene(scene)
                    } else {
                        fetchSceneThenScheduleAction(scene)
                    }
                } catch (cancel: CancellationException) {
                    logger.info(LOG_TAG) {
                        "Cancellation while loading scene ${scene.templateId}: ${cancel.message}"
                    }
                    delay(100L)
                } catch (ex: Throwable) {
                    logger.error(LOG_TAG, ex) {
                        "Failed to load scene ${scene.templateId}"
                    }
                    delay(100L)
                }
            } else {
                // no scene with an expired template was found
                delay(5000L)
            }
        }
    }

    /**
     * Reloads the template of a scene that is included by a replicator box.
     *
     * The template is taken from the repository when it is ready to render, otherwise it is downloaded.
     * If it is still missing or not valid, the expired scene is reloaded. Afterwards the replicator
     * content is refreshed.
     *
     * @param scene which replication node had stale template used to recreate replicated content.
     */
    private suspend fun reloadReplicatorTemplateScene(scene: JGOScene) {
        val sceneId = scene.templateId
        if (JGOSceneTemplate.IdValidator.isValid(sceneId)) {
            val includeBox = scene.rootBox.parent as? JGOBox
            val replicator = includeBox?.parent as? JGOReplicatorBox
            if (replicator != null) {
                // Ids that parse as a position value are not reloaded, but the replicator may
                // still be refreshed below.
                if (!PositionValue.isValid(sceneId.value, JGONodeAttributeKey.NONE)) {
                    var template = sceneRepository.retrieveActiveSceneTemplate(sceneId)
                    // A stored template that is not ready to render counts as absent, so a
                    // download is attempted instead.
                    if (template != null && !sceneDownloader.dependencyAnalyzer.isReadyToRender(
                            template,
                            ArrayList(),
                        )
                    ) {
                        template = null
                    }
                    if (template == null) {
                        template = sceneDownloader.downloadScene(sceneId).getOrNull()
                    }
                    // A reload failure throws out of this method and reaches the catch blocks in
                    // monitorScenesForExpiration.
                    if (template == null || sceneRepository.getValidity(template) != JGOSceneTemplate.Validity.VALID) {
                        logger.debug(LOG_TAG) {
                            "reloadReplicatorTemplateScene(${scene.templateId}): template is stale, reloading..."
                        }
                        this.reloadExpiredScene(sceneId)
                    }
                }

                // Replication is re-run only with a root scene present, the app resumed and the
                // replicator still attached to its scene.
                if (sceneRoot.currentScene != null) {
                    if (appInteractionState.isResumed && !replicator.isDestroyed) {
                        replicator.onReplicationDataChanged()
                    }
                }
            }
        }
    }

    private suspend fun fetchSceneThenScheduleAction(scene: JGOScene) {
        // A tray scene is refreshed by a toggle-tray action that reuses the current edge and size.
        if (appInteractionState.isResumed && scene === tray.scene) {
            val action = JGOADToggleTray(
                tray.edge,
                tray.traySize,
                sceneId = scene.templateId,
                contentId = scene.contentId
            )
            coroutineScope {
                // The template is reloaded before the action is dispatched, so the action uses
                // fresh data. Joining means the monitor does not rescan until the dispatched
                // action's scope finishes.
                launch(scene.coroutineScope) {
                    reloadExpiredScene(scene.templateId)
                    actionQueue.dispatch(action).getScope.join()
                }.join()
            }
        } else {
            // A scene without a template falls back to its include box's scene id. If that id is
            // also null, nothing is dispatched. The reload still uses scene.templateId.
            val sceneId = if (scene.template != null) {
                scene.templateId
            } else {
                scene.includeBox?.sceneId
            }

            if (sceneId != null) {
                val data = SceneData2(sceneId, scene.contentId, null, null)
                // The root scene is replaced as root, and any other scene is replaced inside its
                // include box.
                val action: ActionHandler = if (scene === sceneRoot.currentScene) {
                    JGOADReplaceRootScene(
                        causeType = JGOCauseType.CT_TTL,
                        destination = data,
                        box = scene.rootBox,
                    )
                } else {
                    JGOADReplaceInclude(
                        causeType = JGOCauseType.CT_TTL,
                        toReplace = data,
                        triggerBox = scene.rootBox,
                        includeBox = scene.includeBox!!
                    )
                }
                coroutineScope {
                    launch(scene.coroutineScope) {
                        reloadExpiredScene(scene.templateId)
                        actionQueue.dispatch(action).getScope.join()
                    }.join()
                }
            }
        }
    }

    private suspend fun reloadExpiredScene(templateId: JGOSceneId): JGOSceneTemplate {
        // getOrThrow turns a failed load into an exception, so the action that follows is never
        // dispatched.
        return sceneDownloader.downloadScene(templateId).getOrThrow()
    }

    fun restartExpirationMonitor() {
        // The lock keeps concurrent resume events from starting the monitor twice at the same
        // time.
        lock.lock()
        try {
            job.cancelChildren()
            executor.launchInBackground(job) {
                delay(100L)
                monitorScenesForExpiration()
            }
        } finally {
            lock.unlock()
        }
    }

    fun cancelMonitoring() {
        job.cancelChildren()
    }

    private companion object {
        const val LOG_TAG: String = "JGOSceneExpirationMonitor"
    }
}
