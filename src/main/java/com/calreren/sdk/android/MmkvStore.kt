/*
 * Wraps MMKV as a persistent store whose named maps are separate MMKV instances, each opened with
 * storeId. Callers supply the serializer and deserializer that turn values into the strings MMKV
 * stores. One lock in each storage serializes all of its reads and writes.
 */
package com.calreren.sdk.android

import android.content.Context
import com.calreren.sdk.persistent.BasePersistentStore
import com.tencent.mmkv.MMKV
import com.tencent.mmkv.MMKVLogLevel
import storage.KeyValueStore
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class MmkvStore(appContext: Context, val storeId: String) : BasePersistentStore() {
    init {
        LinkedHashMap<String, Any>()
        // MMKV must be initialized before createStorage calls mmkvWithID, so this runs when the
        // store is constructed.
        MMKV.initialize(appContext)
        MMKV.setLogLevel(MMKVLogLevel.LevelNone)
    }

    fun <ValueT> createStorage(
        mapName: String,
        serializer: (String, ValueT) -> String,
        deserializer: (String, String) -> ValueT
    ): MmkvStorage<ValueT> {
        return MmkvStorage(MMKV.mmkvWithID(mapName, storeId), serializer, deserializer)
    }

    class MmkvStorage<ValueT>(
        val kv: MMKV,
        val serializer: (String, ValueT) -> String,
        val deserializer: (String, String) -> ValueT
    ) : KeyValueStore<ValueT>() {
        /**
         * A separate lock for each storage instance: calls on one map are serialized, but two
         * storages do not block each other.
         */
        val lock = ReentrantLock()

        override fun get(key: String): ValueT? = lock.withLock {
            // A missing key returns null, and so does a blank stored string, without calling the
            // deserializer.
            val data = kv.decodeString(key) ?: return null
            if (data.isNotBlank()) return deserializer(key, data)
            return null
        }

        override fun put(value: ValueT, key: String): Unit = lock.withLock {
            kv.encode(key, serializer(key, value))
        }

        /**
         * The lock is held for the whole loop, so no other call on this storage runs between
         * entries. If the serializer throws partway through, the entries already encoded stay
         * written.
         */
        override fun putAll(map: LinkedHashMap<String, ValueT>): Unit = lock.withLock {
            for ((key, value) in map) {
                kv.encode(key, serializer(key, value))
            }
        }

        /**
         * orEmpty turns a null key array from MMKV into an empty list.
         */
        override fun allKeys(): List<String> = lock.withLock { kv.allKeys().orEmpty().toList() }

        override fun remove(key: String): Unit = lock.withLock { kv.removeValueForKey(key) }

        override fun clear(): Unit = lock.withLock { kv.clearAll() }
    }
}
