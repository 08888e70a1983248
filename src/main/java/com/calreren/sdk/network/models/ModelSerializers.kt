/*
 * Serializers between wire values and box types, orientations and timestamps. Readers never fail
 * on an unknown value: the enum readers fall back to a default and the timestamp reader to 0,
 * while the writers emit one canonical form.
 */
package com.calreren.sdk.network.models

import com.calreren.sdk.box.params.JGOBoxType
import com.calreren.sdk.box.params.JGOOrientationType
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.doubleOrNull
import java.time.Instant

/** Box type by its wire name ("carousel" is PAGER); unknown names read as BOX. */
object JGOBoxTypeSerializer : KSerializer<JGOBoxType> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("JGOBoxType", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): JGOBoxType = JGOBoxType.fromJsonValue(decoder.decodeString())

    override fun serialize(encoder: Encoder, value: JGOBoxType) {
        encoder.encodeString(value.jsonValue)
    }
}

/** "portrait", "landscape" or "any" in any case; anything else reads as PORTRAIT. */
object OrientationSerializer : KSerializer<JGOOrientationType> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("JGOOrientationType", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): JGOOrientationType {
        val name = decoder.decodeString()
        // Case is ignored, so "Landscape" gives LANDSCAPE.
        return JGOOrientationType.values().firstOrNull { it.name.equals(name, ignoreCase = true) }
            ?: JGOOrientationType.PORTRAIT
    }

    override fun serialize(encoder: Encoder, value: JGOOrientationType) {
        // Lowercase names are what the reader matches, so PORTRAIT is written as "portrait".
        encoder.encodeString(value.name.lowercase())
    }
}

/** A time as epoch seconds (a number) or an ISO-8601 instant string; read as epoch seconds, 0 when unreadable. */
object TimestampSerializer : KSerializer<Long> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("Timestamp", PrimitiveKind.LONG)

    override fun deserialize(decoder: Decoder): Long {
        // Needs a JSON decoder; null, an object or an array gives 0.
        val primitive = (decoder as JsonDecoder).decodeJsonElement() as? JsonPrimitive ?: return 0
        // Quoted numbers parse here too, and fractions are cut toward zero, so 1.9 gives 1.
        primitive.doubleOrNull?.let { return it.toLong() }
        // Otherwise the text must be an ISO-8601 instant: "1970-01-01T00:01:00Z" gives 60, and
        // unparseable text gives 0.
        return runCatching { Instant.parse(primitive.content).epochSecond }.getOrDefault(0)
    }

    override fun serialize(encoder: Encoder, value: Long) {
        // Always written as a number, even when the input was a string.
        encoder.encodeLong(value)
    }
}
