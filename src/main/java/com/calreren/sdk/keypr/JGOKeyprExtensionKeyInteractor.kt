/*
 * Fetches a reservation's digital key through the extension's client and wraps it in
 * KeyInteractorHandler as a Key.
 */
package com.calreren.sdk.keypr

import com.calreren.sdk.infra.JGODoorKeyInteractor

class JGOKeyprExtensionKeyInteractor(
    private val extension: JGOKeyprExtension
) {
    suspend operator fun invoke(reservationId: String): JGODoorKeyInteractor.Key =
        KeyInteractorHandler(extension.keypr().getDigitalKey(reservationId))
}
