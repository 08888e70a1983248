package com.calreren.sdk.box

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

@Serializable(with = SceneIdSerializer::class)
class JGOSceneId(val id: String) : Comparable<JGOSceneId> {
    init {
        // Blank ids are rejected with IllegalArgumentException.
        require(id.isNotBlank())
        // "-1" is not a valid scene id
        require(id != "-1")
    }

    override fun toString(): String = id
    /**
     * Lexical order on the string, so "10" sorts before "9".
     */
    override fun compareTo(other: JGOSceneId): Int = id.compareTo(other.id)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is JGOSceneId) return false
        return id == other.id
    }

    override fun hashCode(): Int = id.hashCode()

    companion object {
        // Returns null instead of throwing for null, blank or "-1".
        fun parseOrNull(s: String?): JGOSceneId? = try {
            if (s == null) {
                return null
            }
            JGOSceneId(s)
        } catch (e: IllegalArgumentException) {
            null
        }

        fun serializer(): KSerializer<JGOSceneId> = SceneIdSerializer
    }
}
