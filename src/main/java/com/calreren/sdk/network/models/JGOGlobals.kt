package com.calreren.sdk.network.models

import com.calreren.sdk.network.StartupCacheItem
import com.calreren.sdk.util.toAny
import com.calreren.sdk.util.toJsonObject
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive

/** The startup's global values by name (plain values: strings, numbers, booleans, lists, maps). */
class JGOGlobals(values: Map<String, Any?>) : Map<String, Any?> by values

/** The startup's audio, video or font files to cache, in the given order. */
class AssetList(items: List<StartupCacheItem>) : List<StartupCacheItem> by items

object GlobalsSerializer : KSerializer<JGOGlobals?> {
    override val descriptor: SerialDescriptor = JsonElement.serializer().descriptor

    // Anything but a JSON object gives null, which leaves the stored globals alone.
    override fun deserialize(decoder: Decoder): JGOGlobals? =
        ((decoder as JsonDecoder).decodeJsonElement() as? JsonObject)?.let { JGOGlobals(it.toAny()) }

    override fun serialize(encoder: Encoder, value: JGOGlobals?) {
        encoder.encodeSerializableValue(JsonObject.serializer(), (value ?: emptyMap<String, Any?>()).toJsonObject())
    }
}

object AssetListSerializer : KSerializer<AssetList> {
    override val descriptor: SerialDescriptor = JsonElement.serializer().descriptor

    /**
     * Accepts an object of name to url ({"chime": "https://.../chime.mp3"}) or a list of
     * {"name": ..., "url": ...} objects; entries without a name or url are dropped.
     */
    override fun deserialize(decoder: Decoder): AssetList {
        val items = when (val element = (decoder as JsonDecoder).decodeJsonElement()) {
            is JsonObject -> element.mapNotNull { (name, url) ->
                (url as? JsonPrimitive)?.contentOrNull?.let { StartupCacheItem(name, it) }
            }
            is JsonArray -> element.mapNotNull { entry ->
                val obj = entry as? JsonObject
                val name = obj?.get("name")?.jsonPrimitive?.contentOrNull
                val url = obj?.get("url")?.jsonPrimitive?.contentOrNull
                if (name != null && url != null) StartupCacheItem(name, url) else null
            }
            else -> emptyList()
        }
        return AssetList(items)
    }

    override fun serialize(encoder: Encoder, value: AssetList) {
        encoder.encodeSerializableValue(JsonObject.serializer(), value.associate { it.name to it.url }.toJsonObject())
    }
}
