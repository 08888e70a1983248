package com.calreren.sdk.keypr

import com.calreren.sdk.infra.JGODoorKeyInteractor
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.flow.transformWhile

class KeyInteractorHandler(
    private val key: KeyprDigitalKey
) : JGODoorKeyInteractor.Key {
    // Scan results are passed on up to and including the first successful unlock.
    override suspend fun unlock(): Boolean = key.startScanning()
        .transformWhile {
            emit(it)
            // Returning false after a success stops collection, ending the scan; an empty scan
            // flow makes last() throw.
            it != JGOKeyprUnlockResult.UNLOCK_SUCCESS
        }
        .last() == JGOKeyprUnlockResult.UNLOCK_SUCCESS
}
