/*
 * Shows a scene built from a template inside an include box. After a short delay it resumes
 * expiration monitoring and any stopped image downloads. It also queues the new scene's
 * dependencies for prefetching.
 */
package com.calreren.sdk.ui.tasks

import com.calreren.sdk.box.JGOIncludeBox
import com.calreren.sdk.box.JGOSceneTemplate
import com.calreren.sdk.box.params.SceneData
import kotlinx.coroutines.delay

fun renderLocalScene(
    box: JGOIncludeBox,
    sceneData: SceneData,
    destSceneTemplate: JGOSceneTemplate,
    renderer: JGOIncludedSceneRenderer
) {
    // Throws if the scene data has no scene id.
    val id = sceneData.sceneId!!
    val template = sceneData.contentId
    val transition = sceneData.transition

    box.includeId.currentValue = id.value
    box.includeContentId.currentValue = template?.value
    val scene = box.createScene(destSceneTemplate)
    if (scene != null) {
        box.includedScene.currentValue = scene
        box.transition = transition
        scene.detach()
    }
    // Shortly afterwards, resume expiration monitoring and any paused image downloads.
    renderer.executor.launchInBackground {
        delay(100)
        renderer.expirationMonitor?.restartExpirationMonitor()
        renderer.backgroundImageDownloader.run {
            if (isStopped) {
                isStopped = false
                startPendingRequests()
            }
        }
    }
    // Called without waiting for the delayed block; skipped when no scene was created.
    scene?.let { renderer.scenePrefetchQueue.addSceneDependencies(it) }
}
