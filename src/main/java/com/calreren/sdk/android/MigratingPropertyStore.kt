/*
 * Stores JGOValueModel values per property code under keys prefixed with the code. The first time
 * a code's key is prefixed, values move in from the file store's 'unused_variables' file and from
 * the older 'unused_variables' database. Both sources are then removed.
 */
package com.calreren.sdk.android

import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.network.models.JGOValueModel
import com.calreren.sdk.persistent.PrefixedValueStore
import com.calreren.sdk.persistent.createValueModelDatabase
import com.calreren.sdk.persistent.tryToLoad
import com.calreren.sdk.util.Lockable
import storage.KeyValueStore
import com.calreren.sdk.property.PropertyCode
import java.util.LinkedHashMap

/**
 * This store migrates existing file-based variables into the database.
 */
class MigratingPropertyStore(
    keyValueStorage: MmkvStore,
    private val fileStore: FileKeyValueStore,
    private val logger: JGOLogger,
    threads: AppThreads
) : PrefixedValueStore<JGOValueModel>(
    keyValueStorage.createValueModelDatabase("prop_unused_variables")
) {
    /**
     * Codes already migrated. The set is read without the lock as a fast path and changed only
     * while the lock is held.
     */
    private val migratedCodes = mutableSetOf<PropertyCode>()
    private val lock: Lockable = AppThreads.ReentrantMutex()
    private val unusedVariablesStore: KeyValueStore<JGOValueModel> = keyValueStorage.createValueModelDatabase(
        "unused_variables"
    )

    override fun clear() {
        super.clear()
        fileStore.remove("unused_variables")
    }

    override fun String.prefixKey(propertyCode: PropertyCode): String {
        if (propertyCode !in migratedCodes) {
            lock.lock()
            try {
                // add returns false when another thread migrated this code first. The code is
                // added before putAll and put run, so any nested prefixKey call for the same code
                // skips migration.
                if (migratedCodes.add(propertyCode)) {
                    // migrate unused variables
                    fileStore.tryToLoad(propertyCode, "unused_variables", logger)?.let { modelMap ->
                        val jgoValues = LinkedHashMap<String, JGOValueModel>(modelMap.size)
                        for ((k, v) in modelMap) {
                            jgoValues[k] = JGOValueModel(v)
                        }

                        // Move the file-based values into this store
                        putAll(propertyCode, jgoValues)
                    }
                    // Runs whether or not a file was loaded.
                    fileStore.delete(propertyCode, "unused_variables")

                    // migrate the old unused variables store into this store
                    for (name in unusedVariablesStore.allKeys()) {
                        val value = unusedVariablesStore.get(name)
                        if (value != null) {
                            put(propertyCode, name, value)
                        }
                    }
                    unusedVariablesStore.clear()
                }
            } finally {
                lock.unlock()
            }
        }
        // For code 'abc' and key 'x', the result is 'abc:x'.
        return "${propertyCode.code}:$this"
    }
}
