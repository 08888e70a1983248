/*
 * Serializable playback state of a video box, written under the type name "video" as a
 * JGOBoxInstanceState, with equality over both fields.
 */
package com.calreren.sdk.box

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

@Serializable
@SerialName("video")
class JGOVideoBoxState(
    val playing: Boolean,
    val currentTime: Int,
) : JGOBoxInstanceState() {
    override fun toString(): String {
        return "JGOVideoBoxState(playing=$playing, currentTime=$currentTime)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is JGOVideoBoxState) return false

        if (playing != other.playing) return false
        if (currentTime != other.currentTime) return false

        return true
    }

    override fun hashCode(): Int {
        // Playing contributes 1 and paused contributes 0 before currentTime is mixed in.
        var result = if (playing) 1 else 0
        result = 31 * result + currentTime
        return result
    }
}
