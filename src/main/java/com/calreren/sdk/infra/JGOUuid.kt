/*
 * Supplies the device uuid and a short id taken from its last six characters, caching both in
 * memory. Both methods are synchronized on the same instance, so getShortId can call getUuid while
 * holding the lock.
 */
package com.calreren.sdk.infra

import com.calreren.sdk.persistent.JGOSettingsRepository

class JGOUuid(
    private val platform: DeviceInfoProvider2,
    private val store: JGOSettingsRepository,
    private val logger: JGOLogger
) {
    private var cachedUuid: String? = null
    private var shortId: String? = null

    companion object {
        private const val UUID_LENGTH = 6
    }

    @Synchronized
    fun getShortId(): String {
        var id = shortId
        if (id == null) {
            val uuid = getUuid()
            // A uuid shorter than six characters yields "" and nothing is cached, so the next call
            // tries again; "abc123def456" gives "def456".
            if (uuid.length < UUID_LENGTH) {
                return ""
            }
            id = uuid.substring(uuid.length - UUID_LENGTH)
            shortId = id
        }

        return id
    }

    @Synchronized
    fun getUuid(): String {
        // An empty value counts as missing, both in memory and in the store.
        if (cachedUuid.isNullOrEmpty()) {
            cachedUuid = store.deviceUuid
            if (cachedUuid.isNullOrEmpty()) {
                // A new uuid is generated only when nothing usable is stored. It is cached and
                // written through store.deviceUuid.
                val uuid = platform.calculateDeviceId()
                logger.debug("JGOUuid") { "generateUuid(): $uuid" }
                cachedUuid = uuid
                store.setDeviceUuid(uuid)
            }
        }
        return cachedUuid!!
    }
}
