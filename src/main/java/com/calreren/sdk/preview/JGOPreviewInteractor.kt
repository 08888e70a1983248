/*
 * Accepts preview links carrying an edited scene template and decides whether they change
 * anything. The scene is decoded and compared with the cached template for the active property.
 * When it differs, the interactor records the change and hands the scene to handleNewPreview on a
 * background task.
 */
package com.calreren.sdk.preview

import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.network.models.JGOSceneModel
import com.calreren.sdk.network.models.JsonPair
import com.calreren.sdk.parsers.JGOJsonSerialization
import com.calreren.sdk.infra.JGOActionQueue
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.infra.JGOSceneRoot
import com.calreren.sdk.network.JGOSceneDownloader
import com.calreren.sdk.persistent.JGOSceneRepository
import com.calreren.sdk.ui.JGOTray
import com.calreren.sdk.ui.tasks.JGOExecutor
import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi

@OptIn(ExperimentalEncodingApi::class)
class JGOPreviewInteractor(
    private val executor: JGOExecutor,
    val sceneRoot: JGOSceneRoot,
    val sceneDownloader: JGOSceneDownloader,
    val sceneRepository: JGOSceneRepository,
    val actionQueue: JGOActionQueue,
    val logger: JGOLogger,
    val tray: JGOTray,
) {
    /**
     * Set to true for each template whose preview was accepted as modified; entries are never
     * cleared here.
     */
    private val didModifyTemplate = mutableMapOf<JGOSceneId, Boolean>()
    /**
     * Becomes true after the first accepted modified preview and is never reset in this class.
     */
    var previewChanged = false

    /**
     * A preview link: [templateId] with the edited scene in [data] (JSON, or base64 of it). A scene
     * equal to the cached template is ignored; otherwise it is shown wherever the template is.
     */
    fun onPreviewLink(templateId: String?, data: String?) {
        // A missing or unparseable id, or missing data, drops the link silently.
        val id = JGOSceneId.parseOrNull(templateId) ?: return
        data ?: return
        // Text that is not valid base64 is taken as the JSON itself.
        val text = try {
            Base64.decode(data).decodeToString()
        } catch (e: IllegalArgumentException) {
            data
        }
        // Malformed JSON throws from here to the caller of onPreviewLink.
        val model = JGOJsonSerialization.json.decodeFromString(JGOSceneModel.serializer(), text)
        val cached = sceneRepository.getCachedSceneTemplate(id, sceneRepository.propertyManager.activePropertyCode)
        // Only the root box and variables are compared; differences elsewhere in the model still
        // count as unchanged.
        if (cached != null && cached.rootBox == model.rootBox && cached.variables == model.variables) {
            logger.debug(TAG, null, UnchangedSceneMessage(id))
            return
        }
        logger.debug(TAG, null, ModifiedSceneMessage(id))
        didModifyTemplate[id] = true
        previewChanged = true
        // Returns before the scene is updated; the refresh happens later on the executor's
        // background task.
        executor.launchInBackground { handleNewPreview(id, JsonPair(model, text)) }
    }

    companion object {
        const val TAG = "JGOPreviewMode"
    }
}
