/*
 * Builds a card connection from the captured ID and track only when the extension calls it as a
 * connection factory.
 */
package com.calreren.sdk.integration.acres

class CardConnectLambda(
    private val extension: JGOAcresExtension,
    private val cardId: String,
    private val track: JGOAcresCardTrack,
) : () -> JGOAcresExtension.Connection {
    override operator fun invoke(): JGOAcresExtension.Connection =
        extension.CardConnection(
            id = cardId,
            track = track,
        )
}
