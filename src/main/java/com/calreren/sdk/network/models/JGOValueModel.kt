/*
 * Wraps any JSON value as a plain Kotlin object, converting through JsonElement in both directions
 * with the toAny and toJsonElement helpers.
 */
package com.calreren.sdk.network.models

import com.calreren.sdk.util.toAny
import com.calreren.sdk.util.toJsonElement
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement

@Serializable(with = JGOValueModel.JGOValueModelSerializer::class)
data class JGOValueModel(val value: Any?) {

    // Reads and writes the wrapped value as a raw JSON element.
    companion object JGOValueModelSerializer : KSerializer<JGOValueModel> {
        /**
         * Reusing the JsonElement descriptor lets the value take any JSON shape.
         */
        override val descriptor: SerialDescriptor = JsonElement.serializer().descriptor

        override fun deserialize(decoder: Decoder): JGOValueModel {
            // The cast makes decoding work only with a JSON decoder; any other decoder throws
            // ClassCastException.
            val element = (decoder as JsonDecoder).decodeJsonElement()
            return JGOValueModel(element.toAny())
        }

        override fun serialize(encoder: Encoder, value: JGOValueModel) {
            // Converts the held value back into an element and writes it with the element
            // serializer.
            encoder.encodeSerializableValue(JsonElement.serializer(), value.value.toJsonElement())
        }
    }
}
