package com.calreren.sdk.box

import kotlinx.serialization.Serializable

/**
 * Identifies the content a scene template shows; toString gives the id as sent by the server.
 */
@Serializable(with = ContentIdSerializer::class)
class JGOContentId(val value: String) {
    init {
        // Blank ids are rejected with IllegalArgumentException.
        require(value.isNotBlank())
    }

    override fun toString(): String = value

    override fun equals(other: Any?): Boolean = other is JGOContentId && value == other.value

    override fun hashCode(): Int = value.hashCode()

    companion object {
        /**
         * Null instead of an exception for null or blank text.
         */
        fun parseOrNull(string: String?): JGOContentId? =
            if (string.isNullOrBlank()) null else JGOContentId(string)
    }
}
