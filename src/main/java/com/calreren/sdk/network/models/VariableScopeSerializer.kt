/*
 * Reads a JGOVariableScope from its name in any letter case, falling back to SCENE for any string
 * that names no constant, and writes the constant's name back.
 */
package com.calreren.sdk.network.models

import com.calreren.sdk.monitor.JGOVariableScope
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object VariableScopeSerializer : KSerializer<JGOVariableScope> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("JGOVariableScope", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): JGOVariableScope {
        return decoder.decodeString()?.let {
            try {
                // uppercase() lets "scene" match SCENE; valueOf throws IllegalArgumentException
                // for an unknown name, which is caught so that "other" gives SCENE.
                JGOVariableScope.valueOf(it.uppercase())
            } catch (e: IllegalArgumentException) {
                JGOVariableScope.SCENE
            }
        } ?: JGOVariableScope.SCENE
    }

    override fun serialize(encoder: Encoder, value: JGOVariableScope) {
        // Writes the exact constant name, which deserialize reads back unchanged.
        encoder.encodeString(value.name)
    }
}
