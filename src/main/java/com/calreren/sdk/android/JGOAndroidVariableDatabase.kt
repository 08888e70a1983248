/*
 * Persists SDK variables in a key/value store and moves data left in the older file store into it.
 * The first onAccess for each property code loads that property's old variables map from the file
 * store, inserts every entry into the key/value store and deletes the old entry. Later accesses
 * for that code skip this.
 */
package com.calreren.sdk.android

import com.calreren.sdk.box.JGOVariable
import com.calreren.sdk.box.VariableKey
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.infra.JGOPersistedVariableStore
import com.calreren.sdk.persistent.JGOPersistentStore
import com.calreren.sdk.persistent.tryToLoad
import com.calreren.sdk.util.Lockable
import com.calreren.sdk.property.PropertyCode
import com.calreren.sdk.persistent.insert

@Suppress("JavaDefaultMethodsNotOverridingByDelegation")
class JGOAndroidVariableDatabase(
    keyValueStorage: MmkvStore,
    fileStore: FileKeyValueStore,
    private val logger: JGOLogger,
    threads: AppThreads,
) : JGOPersistedVariableStore(keyValueStorage) {
    private val persistentStore: JGOPersistentStore = fileStore

    /**
     * Empties the four in-memory tables and also removes the variables entry from the file store.
     */
    override fun clearVariables() {
        variableSpecs.clear()
        variableValues.clear()
        variableLastUpdated.clear()
        variableLastRequested.clear()
        persistentStore.remove("variables")
    }

    private val migratedProperties = mutableSetOf<PropertyCode>()
    private val migrationLock: Lockable = AppThreads.ReentrantMutex()

    /**
     * Checks the set before taking the lock and again through add under it, so two threads
     * reaching the same code migrate it once. The code is marked before loading, so if loading or
     * inserting throws, the lock is still released but that property is not retried by this
     * instance.
     */
    override fun onAccess(propertyCode: PropertyCode) {
        if (!migratedProperties.contains(propertyCode)) {
            migrationLock.lock()
            try {
                if (migratedProperties.add(propertyCode)) {
                    logger.info(TAG, null) { "Migrating variables from file storage to key/value store" }
                    @Suppress("DEPRECATION", "UNCHECKED_CAST")
                    val oldValue = persistentStore.tryToLoad(
                        propertyCode,
                        "variables",
                        logger,
                    ) as? Map<String, JGOVariable>
                    // A null or non-map result inserts nothing, yet the old entry is still
                    // deleted.
                    oldValue?.forEach { (key, value) ->
                        insert(propertyCode, VariableKey(key), value.toPersistedVariable())
                    }
                    persistentStore.delete(propertyCode, "variables")
                }
            } finally {
                migrationLock.unlock()
            }
        }
    }

    companion object {
        private const val TAG = "JGOAndroidVariableDatabase"
    }
}
