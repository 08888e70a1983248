/*
 * Lets kotlinx.serialization write a JGOSceneId as a bare string primitive instead of an object,
 * by encoding its value and wrapping each decoded string in a new JGOSceneId.
 */
package com.calreren.sdk.box

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object SceneIdSerializer : KSerializer<JGOSceneId> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("JGOSceneId", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): JGOSceneId {
        return JGOSceneId(decoder.decodeString())
    }

    override fun serialize(encoder: Encoder, value: JGOSceneId) {
        encoder.encodeString(value.value)
    }
}
