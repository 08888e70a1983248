/*
 * Builds a scene from a template and installs it as the tray's root scene. change and render both
 * look the template up in the repository first and fall back to downloading it, then call
 * renderTray with a RenderMode. renderTray builds the JGOScene on the background dispatcher and
 * switches to the foreground dispatcher to hand it to the tray. Hide passes no size or edge and
 * sizes the scene from tray.traySize, while Toggle supplies both.
 */
package com.calreren.sdk.ui.tasks

import com.calreren.sdk.box.JGOContentId
import com.calreren.sdk.box.JGOScene
import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.box.JGOSceneTemplate
import com.calreren.sdk.box.RootLayoutSpec
import com.calreren.sdk.box.SceneEnvironment
import com.calreren.sdk.box.SizeSpec
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.network.JGOSceneDownloader
import com.calreren.sdk.persistent.JGOSceneRepository
import com.calreren.sdk.report.JGOReports
import com.calreren.sdk.ui.JGOTray
import kotlinx.coroutines.withContext
import com.calreren.sdk.box.params.SceneData2

class JGOTrayRenderer(
    val logger: JGOLogger,
    val sceneContext: SceneEnvironment,
    val sceneRepository: JGOSceneRepository,
    val executor: JGOExecutor,
    val report: JGOReports,
    val tray: JGOTray,
    val sceneDownloader: JGOSceneDownloader,
    val rootLayoutSpec: RootLayoutSpec,
) {
    sealed class RenderMode {
        object Hide : RenderMode()
        data class Toggle(
            val size: Float,
            val edge: JGOTray.Edge,
            val ttlExpired: Boolean,
        ) : RenderMode()
    }

    suspend fun change(
        sceneId: JGOSceneId,
        contentId: JGOContentId?,
    ) {
        val template = sceneRepository.retrieveActiveSceneTemplate(sceneId)
            ?: sceneDownloader.downloadScene(sceneId).getOrNull() ?: run { return }
        renderTray(sceneTemplate = template, contentId = contentId, renderMode = RenderMode.Hide)
        // The previous pending scene is flushed and a new one started at the current time only
        // while the tray is showing, so the report times the scene that is now visible.
        if (tray.visible.value) {
            report.flushPendingScene()
            report.pendingScene = SceneData2(template.id, contentId, null, null)
            report.pendingSceneStartTime = report.timeSource.currentTimeMillis()
        }
    }

    suspend fun render(
        sceneId: JGOSceneId,
        contentId: JGOContentId?,
        size: Float,
        edge: JGOTray.Edge,
        ttlExpired: Boolean
    ) {
        val template = sceneRepository.retrieveActiveSceneTemplate(sceneId)
            ?: sceneDownloader.downloadScene(sceneId).getOrNull()
        if (template == null) {
            logger.e("JGOTrayRenderer", null) { "Could not retrieve scene template $sceneId" }
            return
        }
        renderTray(
            sceneTemplate = template,
            contentId = contentId,
            renderMode = RenderMode.Toggle(size, edge, ttlExpired),
        )
    }

    suspend fun renderTray(
        sceneTemplate: JGOSceneTemplate,
        contentId: JGOContentId?,
        renderMode: RenderMode,
    ) {
        withContext(executor.backgroundDispatcher) {
            val trayScene = JGOScene(
                template = sceneTemplate,
                sceneId = sceneTemplate.id,
                contentId = contentId,
                context = sceneContext,
                parent = SizeSpec(
                    fixedSize = (renderMode as? RenderMode.Toggle)?.size ?: tray.traySize,
                    rootLayoutSpec = rootLayoutSpec,
                ),
            )
            // For Toggle, the same size value sets both the scene's fixed size and the tray size
            // given to setRootScene.
            withContext(executor.foregroundDispatcher) {
                tray.setRootScene(
                    trayScene,
                    traySize = (renderMode as? RenderMode.Toggle)?.size,
                    newEdge = (renderMode as? RenderMode.Toggle)?.edge,
                )
            }
        }
    }

    companion object
}
