/*
 * Decodes one string of startup variable declarations into a ReadOnlyPairList of names and value
 * types. Each entry is split on colons, and its type is resolved through
 * JGOVariableValueType.Name.
 */
package com.calreren.sdk.network.models

import com.calreren.sdk.monitor.JGOVariableValueType
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object StartupVariablesSerializer : KSerializer<ReadOnlyPairList> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("JGOStartupVariables", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): ReadOnlyPairList {
        // Parses comma-separated "name:type" entries; e.g. "a:string,b" gives a paired with the
        // type named "string", and b paired with ObjectType. Blank input gives an empty list, and
        // empty entries are dropped.
        val list = decoder.decodeString()
            .takeIf { it.isNotBlank() }
            ?.split(",")
            ?.filter { it.isNotEmpty() }
            ?.map { variableName ->
                val tokens = variableName.split(":")
                    .dropLastWhile { it.isEmpty() }

                // Only the name is trimmed; the type token goes to fromJsonName unchanged, so "a:
                // string" passes " string" with its space.
                val name = tokens[0].trim()

                // An entry such as "b:" loses its empty trailing token and so falls back to
                // ObjectType, like "b".
                val type = when {
                    tokens.size > 1 -> {
                        // Tokens past the second are ignored, so "a:string:x" still resolves
                        // "string".
                        JGOVariableValueType.Name.fromJsonName(tokens[1]).getType()
                    }
                    else -> JGOVariableValueType.ObjectType
                }

                name to type
            } ?: listOf()

        // Entries keep their input order, and duplicate names are kept.
        return ReadOnlyPairList(list)
    }

    override fun serialize(encoder: Encoder, value: ReadOnlyPairList) {
        TODO()
    }
}
