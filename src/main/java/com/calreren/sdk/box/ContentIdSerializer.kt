/*
 * Lets kotlinx.serialization write a JGOContentId as a bare string primitive rather than as an
 * object, by encoding its value and wrapping each decoded string in a new JGOContentId.
 */
package com.calreren.sdk.box

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object ContentIdSerializer : KSerializer<JGOContentId> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("JGOContentId", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): JGOContentId {
        return JGOContentId(decoder.decodeString())
    }

    override fun serialize(encoder: Encoder, value: JGOContentId) {
        encoder.encodeString(value.value)
    }
}
