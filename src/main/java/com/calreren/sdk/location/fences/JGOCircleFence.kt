/*
 * A fence shaped as a circle that turns a location into a status update by testing the point
 * against the circle.
 */
package com.calreren.sdk.location.fences

import com.calreren.sdk.geometry.JGOCircle
import com.calreren.sdk.geometry.JGOPoint

class JGOCircleFence(val circle: JGOCircle): JGOFence() {

    fun getFenceEventForLocation(latitude: Double, longitude: Double): Int {
        val newFenceStatus =
            if(circle.contains(JGOPoint(latitude, longitude))) FENCE_STATUS_INSIDE
            else FENCE_STATUS_OUTSIDE

        // Returns whatever the base class's updateFenceStatus gives for the new inside or outside
        // status.
        return super.updateFenceStatus(newFenceStatus)
    }

    /**
     * Equal only when the base state matches and the circles are equal.
     */
    override fun equals(other: Any?): Boolean =
        other is JGOCircleFence &&
        super.equals(other) &&
        circle == other.circle

    private companion object {
        const val serialVersionUID: Long = 1
    }
}
