package com.calreren.sdk.persistent

import com.calreren.sdk.android.MmkvStore
import com.calreren.sdk.network.models.JGOValueModel
import com.calreren.sdk.parsers.JGOJsonSerialization
import kotlinx.serialization.KSerializer
import storage.KeyValueStore

/**
 * A store of named key-value maps (MmkvStore); the create functions below open one map each.
 */
abstract class BasePersistentStore

fun MmkvStore.createLongDatabase(name: String): KeyValueStore<Long> =
    createStorage(name, { _, value -> value.toString() }, { _, data -> data.toLong() })

fun MmkvStore.createValueModelDatabase(name: String): KeyValueStore<JGOValueModel> =
    createSerializableDatabase(JGOValueModel.serializer(), name)

/**
 * Values are stored as JSON; the map is named after the serialized type unless a name is given.
 */
fun <T> MmkvStore.createSerializableDatabase(
    serializer: KSerializer<T>,
    name: String = serializer.descriptor.serialName,
): KeyValueStore<T> = createStorage(
    name,
    { _, value -> JGOJsonSerialization.json.encodeToString(serializer, value) },
    { _, data -> JGOJsonSerialization.json.decodeFromString(serializer, data) },
)
