package com.calreren.sdk.integration.zaplox

import com.calreren.sdk.infra.JGODoorKeyInteractor

/**
 * getKeyByZuid and DoorKeyCallback only pass a ZaploxKey through.
 */
class ZaploxKeyLookup(private val requestManagerAdapter: suspend (zuid: String) -> JGOZaploxManagerAdapter) {
    suspend fun getKeyByZuid(zuid: String): ZaploxKey {
        return requestManagerAdapter(zuid).getLock()
    }

    /**
     * Wraps a ZaploxKey so it can be handed over as a JGODoorKeyInteractor.Key.
     */
    class DoorKeyCallback(val key: ZaploxKey) : JGODoorKeyInteractor.Key {
        override suspend fun unlock() = key.unlock() == true
    }
}
