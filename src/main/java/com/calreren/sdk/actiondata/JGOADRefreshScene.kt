/*
 * Handles a refresh-scene action: it reads a scene id from parameter index 0, looks up the active
 * template for it and invalidates that template in the scene repository. It then empties the
 * expiration monitor's seen template and scene id sets. toString also shows a content id from
 * index 1, which perform does not read.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.box.JGOContentId
import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.box.params.JGONodeAttributeValueType

class JGOADRefreshScene(
    private val params: ActionParams,
) : ActionHandler {
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("REFRESH_SCENE").append('>')
        sb.append("tId=").append(JGOSceneId.parseOrNull(params.createValueProvider(0).getValue(JGONodeAttributeValueType.StringType)))
        sb.append(',')
        sb.append("cId=").append(JGOContentId.parseOrNull(params.createValueProvider(1).getValue(JGONodeAttributeValueType.StringType)))
        return sb.toString()
    }

    override suspend fun perform(services: SdkServices) {
        val sceneRepo = services.sceneRepository
        // When retrieveActiveSceneTemplate returns null, the let block is skipped, so nothing is
        // invalidated and the monitor's sets stay as they are.
        sceneRepo.retrieveActiveSceneTemplate(JGOSceneId.parseOrNull(params.createValueProvider(0).getValue(JGONodeAttributeValueType.StringType)))?.let { t ->
            sceneRepo.invalidate(t.propertyCode, setOf(t.id))

            services.sceneExpirationMonitor.seenTemplateIds.clear()
            services.sceneExpirationMonitor.seenSceneIds.clear()
        }
    }
}
