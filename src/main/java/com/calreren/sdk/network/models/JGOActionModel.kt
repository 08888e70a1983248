package com.calreren.sdk.network.models

import com.calreren.sdk.actiondata.JGOActionType
import com.calreren.sdk.util.toAny
import com.calreren.sdk.util.toJsonArray
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement

/**
 * An action as the scene JSON gives it: args[0] names the type, the rest are its positional
 * parameters (constants or expressions).
 */
@Serializable(with = JGOActionModel.ActionModelSerializer::class)
data class JGOActionModel(val args: List<Any?>) {
    val values: List<Any?> get() = args
    val items: List<Any?> get() = args

    fun actionType(): JGOActionType? = JGOActionType.parse(args.firstOrNull() as? String)

    // An action is a JSON array; any other element gives an action without arguments.
    object ActionModelSerializer : KSerializer<JGOActionModel> {
        override val descriptor: SerialDescriptor = JsonElement.serializer().descriptor

        override fun deserialize(decoder: Decoder): JGOActionModel =
            JGOActionModel(((decoder as JsonDecoder).decodeJsonElement() as? JsonArray)?.toAny() ?: emptyList())

        override fun serialize(encoder: Encoder, value: JGOActionModel) {
            encoder.encodeSerializableValue(JsonArray.serializer(), value.args.toJsonArray())
        }
    }
}
