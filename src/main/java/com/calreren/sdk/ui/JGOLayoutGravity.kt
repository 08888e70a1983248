/*
 * Maps a position value onto one of three gravities: top or left become START, center or middle
 * become MIDDLE, and right or bottom become END.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.params.PositionValue

/**
 *     Maps position values to start, middle and end gravity values
*/
enum class JGOLayoutGravity {
    START,
    MIDDLE,
    END;

    companion object {
        internal fun fromParams(position: PositionValue?): JGOLayoutGravity {
            return if (position == PositionValue.TopValue || position == PositionValue.LeftValue) {
                START
            } else if (position == PositionValue.CenterValue || position == PositionValue.MiddleValue) {
                MIDDLE
            } else if (position == PositionValue.RightValue || position == PositionValue.BottomValue) {
                END
            } else {
                // A null position, or any other value, falls back to START.
                START
            }
        }
    }
}
