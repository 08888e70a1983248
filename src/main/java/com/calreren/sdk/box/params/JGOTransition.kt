/*
 * Names the animated transitions, serialized under camelCase names, and pairs each with its
 * opposite so a transition can be played back in reverse. parse reads transition text after
 * stripping surrounding quotes and returns null for blank or unrecognised input.
 */
package com.calreren.sdk.box.params

import com.calreren.sdk.util.JGOStringUtils
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class JGOTransition {
    @SerialName("fade")
    FADE,
    @SerialName("slideLeft")
    SLIDE_LEFT,
    @SerialName("slideRight")
    SLIDE_RIGHT,
    @SerialName("slideUp")
    SLIDE_UP,
    @SerialName("slideDown")
    SLIDE_DOWN,
    @SerialName("flipLeft")
    FLIP_LEFT,
    @SerialName("flipRight")
    FLIP_RIGHT,
    @SerialName("flipUp")
    FLIP_UP,
    @SerialName("flipDown")
    FLIP_DOWN;

    /**
     * FADE is its own reverse, and each slide or flip swaps with the opposite direction, so
     * reverse().reverse() returns the original.
     */
    fun reverse(): JGOTransition =
        when (this) {
            FADE -> FADE
            SLIDE_LEFT -> SLIDE_RIGHT
            SLIDE_RIGHT -> SLIDE_LEFT
            SLIDE_UP -> SLIDE_DOWN
            SLIDE_DOWN -> SLIDE_UP
            FLIP_LEFT -> FLIP_RIGHT
            FLIP_RIGHT -> FLIP_LEFT
            FLIP_UP -> FLIP_DOWN
            FLIP_DOWN -> FLIP_UP
        }
    companion object {
        /**
         * Slides have both snake_case and camelCase keys, flips only snake_case keys, and lookup
         * is case-sensitive.
         */
        private val mTransitionMappings = mapOf(
            "fade" to FADE,
            "slide_left" to SLIDE_LEFT,
            "slideLeft" to SLIDE_LEFT,
            "slide_right" to SLIDE_RIGHT,
            "slideRight" to SLIDE_RIGHT,
            "slide_up" to SLIDE_UP,
            "slideUp" to SLIDE_UP,
            "slide_down" to SLIDE_DOWN,
            "slideDown" to SLIDE_DOWN,
            "flip_down" to FLIP_DOWN,
            "flip_left" to FLIP_LEFT,
            "flip_right" to FLIP_RIGHT,
            "flip_up" to FLIP_UP
        )

        fun parse(value: String?): JGOTransition? {
            if (value.isNullOrBlank())
                return null
            // Surrounding double quotes are ignored
            return mTransitionMappings[JGOStringUtils.unquote(value)]
        }
    }
}
