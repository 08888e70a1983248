/*
 * A fence shaped as a polygon that turns a location into a status update by testing the point
 * against the polygon.
 */
package com.calreren.sdk.location.fences

import com.calreren.sdk.geometry.JGOPoint
import com.calreren.sdk.geometry.JGOPolygon

class JGOPolygonFence( val polygon: JGOPolygon) : JGOFence() {

    fun getFenceEventForLocation(latitude: Double, longitude: Double): Int {
        val newFenceStatus =
            if(polygon.contains(JGOPoint(latitude, longitude))) FENCE_STATUS_INSIDE
            else FENCE_STATUS_OUTSIDE

        // Returns whatever the base class's updateFenceStatus gives for the new inside or outside
        // status.
        return super.updateFenceStatus(newFenceStatus)
    }

    /**
     * Equal only when the base state matches and the polygons are equal.
     */
    override fun equals(other: Any?): Boolean =
        other is JGOPolygonFence &&
            super.equals(other) &&
            polygon == other.polygon

    private companion object {
        const val serialVersionUID: Long = 1
    }
}
