/*
 * Reads a JGOVariableSource from its name in any letter case, falling back to NONE for any string
 * that names no constant, and writes the constant's name back.
 */
package com.calreren.sdk.network.models

import com.calreren.sdk.monitor.JGOVariableSource
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object VariableSourceSerializer : KSerializer<JGOVariableSource> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("JGOVariableSource", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): JGOVariableSource {
        return decoder.decodeString()?.let {
            try {
                // uppercase() lets "none" match NONE; valueOf throws IllegalArgumentException for
                // an unknown name, which is caught so that "other" gives NONE.
                JGOVariableSource.valueOf(it.uppercase())
            } catch (e: IllegalArgumentException) {
                JGOVariableSource.NONE
            }
        } ?: JGOVariableSource.NONE
    }

    override fun serialize(encoder: Encoder, value: JGOVariableSource) {
        // Writes the exact constant name, which deserialize reads back unchanged.
        encoder.encodeString(value.name)
    }
}
