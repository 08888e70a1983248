package com.calreren.sdk.integration.acres

import androidx.activity.q
import com.calreren.sdk.actiondata.ActionParams
import com.calreren.sdk.actiondata.SdkServices

internal class GetCardAction(
    private val params: ActionParams,
    private val extension: JGOAcresExtension,
) {
    /**
     * Card ID comes from parameter 0 and track from parameter 1. Invalid input is logged and
     * nothing is connected.
     */
    suspend fun perform(services: SdkServices) {
        val cardId = q.v1(params.createValueProvider(0))
            ?.takeIf { it.isNotBlank() }
            ?: return services.logger.warn(LOG_TAG, null, CardIdRequiredLambda)

        // Only 1 and 2 map to a track. Any other value, such as 3, stops the action here.
        val track = when (q.m1(params.createValueProvider(1))) {
            1 -> JGOAcresCardTrack.ONE
            2 -> JGOAcresCardTrack.TWO
            else -> return services.logger.warn(LOG_TAG, null, CardTrackLambda)
        }

        extension.connect(
            CardConnectLambda(extension, cardId, track)
        )
    }
}
