/*
 * Maps a string to a nullable SystemBarTheme. "light" and "dark" in any letter case give LIGHT and
 * DARK, and anything else gives null. Encoding writes the constant's name, or null.
 */
package com.calreren.sdk.network.models

import com.calreren.sdk.ui.SystemBarTheme
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object SystemBarThemeSerializer : KSerializer<SystemBarTheme?> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("SystemBarTheme", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): SystemBarTheme? {
        val theme = decoder.decodeString()
        return when {
            // Spaces are not trimmed, so "Dark" matches but " dark" gives null.
            theme.equals("light", ignoreCase = true) -> SystemBarTheme.LIGHT
            theme.equals("dark", ignoreCase = true) -> SystemBarTheme.DARK
            else -> null
        }
    }

    override fun serialize(encoder: Encoder, value: SystemBarTheme?) {
        if (value == null) {
            encoder.encodeNull()
        } else {
            // Writes the constant's name, e.g. LIGHT as "LIGHT", which deserialize reads back
            // because its matching ignores case.
            encoder.encodeString(value.name)
        }
    }
}
