package com.calreren.sdk.actiondata

import androidx.activity.q
import androidx.compose.foundation.gestures.k_2

internal class JGOADRefreshScene(
    private val params: ActionParams,
) : ActionHandler {
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("REFRESH_SCENE").append('>')
        sb.append("tId=").append(q.t1(params.providerAt(0)))
        sb.append(',')
        sb.append("cId=").append(q.b1(params.providerAt(1)))
        return sb.toString()
    }

    override suspend fun perform(services: SdkServices) {
        val sceneRepo = services.sceneRepository
        // Both seen-id sets are cleared only when an active template is found for the first
        // provider; otherwise nothing is invalidated and the sets keep their contents.
        sceneRepo.retrieveActiveSceneTemplate(q.t1(params.providerAt(0)))?.let { t ->
            sceneRepo.invalidate(t.propertyCode, k_2.N1(t.id))

            services.sceneExpirationMonitor.seenTemplateIds.clear()
            services.sceneExpirationMonitor.seenSceneIds.clear()
        }
    }
}
