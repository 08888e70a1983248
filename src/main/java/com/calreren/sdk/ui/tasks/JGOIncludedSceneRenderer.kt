/*
 * Moves an included box from its current scene to a target scene. renderLocalScene logs the change
 * through the reports object and then switches to the executor's background dispatcher. There it
 * hands the box, the target data and the template to the package-level renderLocalScene, and
 * passes this renderer along so that function can use its collaborators.
 */
package com.calreren.sdk.ui.tasks

import com.calreren.sdk.box.JGOIncludeBox
import com.calreren.sdk.box.JGOSceneTemplate
import com.calreren.sdk.box.params.SceneData
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.monitor.JGOSceneExpirationMonitor
import com.calreren.sdk.network.JGOBackgroundImageDownloader
import com.calreren.sdk.network.JGOScenePrefetchQueue
import com.calreren.sdk.report.JGOReportEventType
import com.calreren.sdk.report.JGOReports
import kotlinx.coroutines.withContext

class JGOIncludedSceneRenderer(
    logger: JGOLogger,
    val executor: JGOExecutor,
    val report: JGOReports,
    val backgroundImageDownloader: JGOBackgroundImageDownloader,
    val expirationMonitor: JGOSceneExpirationMonitor?,
    val scenePrefetchQueue: JGOScenePrefetchQueue,
) {
    suspend fun renderLocalScene(
        target: SceneData,
        current: SceneData?,
        currentRoot: JGOIncludeBox,
        template: JGOSceneTemplate,
    ) {
        report.logInfo(
            event = JGOReportEventType.DEBUG_LOCAL_SCENE_CHANGE,
            description = "from ($current) to ($target) (local_nav)",
        )
        withContext(executor.backgroundDispatcher) {
            // The fully qualified name is needed because an unqualified call here would resolve to
            // this member method itself and recurse, instead of reaching the top-level function.
            com.calreren.sdk.ui.tasks.renderLocalScene(
                box = currentRoot,
                sceneData = target,
                destSceneTemplate = template,
                renderer = this@JGOIncludedSceneRenderer,
            )
        }
    }

    companion object
}
