/*
 * Decodes a JSON object, given either directly or as a string holding encoded JSON, into a
 * JsonPair of the typed value and its JSON text. The value serializer is passed to the
 * constructor. All parsing and re-encoding go through JGOJsonSerialization.json. Encoding is not
 * supported.
 */
package com.calreren.sdk.network.models

import com.calreren.sdk.parsers.JGOJsonSerialization
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

abstract class JsonPairSerializer<T : Any>(
    val deserializer: KSerializer<T>
) : KSerializer<JsonPair<T>> {
    /**
     * The descriptor names a primitive string, yet deserialize also accepts a nested object.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
        "Pair<String, ${deserializer.descriptor.serialName}>",
        PrimitiveKind.STRING
    )

    override fun deserialize(decoder: Decoder): JsonPair<T> {
        val element = decoder.decodeSerializableValue(JsonElement.serializer())
        val jsonString: String
        val jsonObject: JsonObject
        if (element is JsonObject) {
            jsonObject = element
            // The object is encoded again, so the kept text follows the shared Json settings
            // rather than the input's exact spacing.
            jsonString = JGOJsonSerialization.json.encodeToString(
                JsonObject.serializer(), jsonObject
            )
        } else if (element is JsonPrimitive) {
            // For a string, its content is kept as the text and then parsed; content that is not a
            // JSON object makes decodeFromString throw.
            jsonString = element.content
            jsonObject = JGOJsonSerialization.json.decodeFromString(
                JsonObject.serializer(), element.content
            )
        } else {
            throw SerializationException("Expected (optionally encoded) JSON object, but got $element")
        }

        // Both branches decode the same parsed object, so the value always matches the kept text.
        val value = JGOJsonSerialization.json.decodeFromJsonElement(deserializer, jsonObject)
        return JsonPair(value, jsonString)
    }

    override fun serialize(encoder: Encoder, value: JsonPair<T>) {
        // Only decoding is supported; encoding a JsonPair always throws.
        throw SerializationException("Serialization not supported")
    }
}
