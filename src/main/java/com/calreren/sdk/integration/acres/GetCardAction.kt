/*
 * Reads a card ID and a track from an action's first two parameters and asks the extension to
 * connect to that card. A null or blank ID, or a track other than 1 or 2, logs a warning and
 * returns without connecting.
 */
package com.calreren.sdk.integration.acres

import com.calreren.sdk.actiondata.ActionParams
import com.calreren.sdk.actiondata.SdkServices
import com.calreren.sdk.box.params.JGONodeAttributeValueType
import com.calreren.sdk.util.ValueCoercion

class GetCardAction(
    private val params: ActionParams,
    private val extension: JGOAcresExtension,
) {
    suspend fun perform(services: SdkServices) {
        val cardId = params.createValueProvider(0).getValue(JGONodeAttributeValueType.StringType)
            ?.takeIf { it.isNotBlank() }
            ?: return services.logger.warn(LOG_TAG, null, CardIdRequiredLambda)

        // For example, 2 selects TWO, while 3 logs CardTrackLambda and stops.
        val track = when (ValueCoercion.asInteger(params.createValueProvider(1).getValue(JGONodeAttributeValueType.AnyType))) {
            1 -> JGOAcresCardTrack.ONE
            2 -> JGOAcresCardTrack.TWO
            else -> return services.logger.warn(LOG_TAG, null, CardTrackLambda)
        }

        // The factory is passed unbuilt, so the card connection is created only if no connection
        // is already active.
        extension.connect(
            CardConnectLambda(extension, cardId, track)
        )
    }
}
