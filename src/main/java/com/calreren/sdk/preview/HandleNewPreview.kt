/*
 * Caches a new preview template, fetches the scenes it depends on, and then refreshes the places
 * that show the template. The root scene is checked first, then the tray, and only if neither
 * matches are includes inside them searched. Includes made by a replicator are not replaced one by
 * one; each owning replicator is refreshed once after the scan.
 */
package com.calreren.sdk.preview

import com.calreren.sdk.actiondata.JGOADReplaceInclude
import com.calreren.sdk.actiondata.JGOADReplaceRootScene
import com.calreren.sdk.actiondata.JGOADToggleTray
import com.calreren.sdk.actiondata.JGOCauseType
import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.box.JGOReplicatorBox
import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.box.params.SceneData2
import com.calreren.sdk.network.models.JGOSceneModel
import com.calreren.sdk.network.models.JsonPair
import com.calreren.sdk.preview.JGOPreviewInteractor.Companion.TAG

suspend fun JGOPreviewInteractor.handleNewPreview(
    templateId: JGOSceneId,
    data: JsonPair<JGOSceneModel>,
) {
    // Cache our new preview data
    sceneRepository.cacheSceneTemplate(templateId, data)
    // The cached preview stands for the template; only the scenes it depends on are fetched.
    sceneDownloader.fetchSceneAndDependenciesRecursively(templateId)

    // If our stored preview is visible - replace the root scene
    if (templateId == sceneRoot.currentScene?.templateId) {
        logger.debug(TAG) { "Replacing root scene with updated preview" }
        // If the template is showing both as root and in the tray, only the root is replaced.
        actionQueue.dispatch(
            JGOADReplaceRootScene(
                causeType = JGOCauseType.CT_PREVIEW,
                destination = SceneData2(templateId, null, null, null),
                box = sceneRoot.currentScene?.rootBox,
            ),
        )
    } else if (templateId == tray.scene?.templateId) {
        logger.debug(TAG) { "Replacing tray scene with updated preview" }
        // Re-toggles the tray with its current edge, size and content id, so only the scene
        // template changes.
        actionQueue.dispatch(
            JGOADToggleTray(
                edge = tray.edge,
                size = tray.traySize,
                sceneId = templateId,
                contentId = tray.scene?.contentId,
            ),
        )
    } else {
        // Otherwise look for any includes with our preview's templateId and replace them with
        // updated preview
        val updatedReplicators = mutableSetOf<JGOReplicatorBox>()
        // The sequence is lazy: both searches run during the forEach below, root-scene includes
        // before tray includes.
        val includes = sequence {
            sceneRoot.currentScene?.let { yieldAll(findIncludesWithTemplateId(it, templateId)) }
            tray.scene?.let { yieldAll(findIncludesWithTemplateId(it, templateId)) }
        }
        includes.forEach { box ->
            if (box.params.replicantSpec != null) {
                // Includes created by a replicator are refreshed through their replicator
                (box.parent as? JGOBox)?.let {
                    // The set collapses duplicates, so a replicator with several matching includes
                    // is refreshed once; a parent that is not a replicator is skipped.
                    if (it is JGOReplicatorBox) updatedReplicators.add(it)
                }
            } else {
                logger.debug(TAG) { "Replacing scene within $box with updated preview" }
                // The replacement keeps the include's own content id. The trigger falls back to
                // the include box when the include has no scene root.
                actionQueue.dispatch(
                    JGOADReplaceInclude(
                        causeType = JGOCauseType.CT_PREVIEW,
                        toReplace = SceneData2(templateId, box.contentId, null, null),
                        triggerBox = box.scene?.rootBox ?: box,
                        includeBox = box,
                    ),
                )
            }
        }

        // Runs only after every include has been visited, so replicators are refreshed after all
        // direct replacements are dispatched.
        updatedReplicators.forEach { replicator ->
            logger.debug(TAG) { "Refreshing $replicator template with updated preview" }
            replicator.onReplicationDataChanged()
        }
    }
}
