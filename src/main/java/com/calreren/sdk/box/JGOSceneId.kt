/*
 * Wraps a scene id string that must be non-blank and must not be "-1". Equality, hashing and
 * ordering all use the string itself, and serialization is delegated to SceneIdSerializer.
 */
package com.calreren.sdk.box

import kotlinx.serialization.Serializable

@Serializable(with = SceneIdSerializer::class)
class JGOSceneId(val value: String) : Comparable<JGOSceneId> {
    init {
        require(value.isNotBlank())
        // "-1" is not a valid scene id
        require(value != "-1")
    }

    override fun toString(): String = value
    override fun compareTo(other: JGOSceneId): Int = value.compareTo(other.value)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is JGOSceneId) return false
        return value == other.value
    }

    override fun hashCode(): Int = value.hashCode()

    companion object {
        // Returns null for null input, and for blank or "-1" input, because require throws
        // IllegalArgumentException, which is caught here.
        fun parseOrNull(s: String?): JGOSceneId? = try {
            s?.let { JGOSceneId(it) }
        } catch (e: IllegalArgumentException) {
            null
        }
    }
}
