package com.calreren.sdk.geometry

import java.io.Serializable

/**
 * A circle on the earth: its center and its radius in meters.
 */
data class JGOCircle(val center: JGOPoint, val radius: Double) : Serializable {

    /**
     * Points on the edge count as inside.
     */
    fun contains(point: JGOPoint): Boolean = distanceMeters(center, point) <= radius

    private companion object {
        const val serialVersionUID: Long = 1
    }
}
