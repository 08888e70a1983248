package com.calreren.sdk.preview

import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.infra.JGOActionQueue
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.infra.JGOSceneRoot
import com.calreren.sdk.network.JGOSceneDownloader
import com.calreren.sdk.persistent.JGOSceneRepository
import com.calreren.sdk.ui.JGOTray
import com.calreren.sdk.ui.tasks.JGOExecutor

/**
 * Holds the collaborators the preview extension functions use; executor is not a val, so it is not
 * kept as a property.
 */
class JGOPreviewInteractor(
    executor: JGOExecutor,
    val sceneRoot: JGOSceneRoot,
    val sceneDownloader: JGOSceneDownloader,
    val sceneRepository: JGOSceneRepository,
    val actionQueue: JGOActionQueue,
    val logger: JGOLogger,
    val tray: JGOTray,
) {
    private val didModifyTemplate = mutableMapOf<JGOSceneId, Boolean>()
    var previewChanged = false

    companion object {
        /**
         * Log tag that the other preview files import as TAG.
         */
        const val TAG = "JGOPreviewMode"
    }
}
