package com.calreren.sdk.geometry

import java.io.Serializable
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * A position on the earth in degrees. Fences and beacons are stored with Java serialization, so
 * this class keeps its serialized form.
 */
data class JGOPoint(val latitude: Double, val longitude: Double) : Serializable {

    /**
     * Great-circle distance from this point to the circle's edge; negative when the point is
     * inside the circle.
     */
    fun distanceToCircle_meters(circle: JGOCircle): Double = distanceMeters(this, circle.center) - circle.radius

    companion object {
        private const val serialVersionUID: Long = 1

        fun fromLatLng(latitude: Double, longitude: Double): JGOPoint = JGOPoint(latitude, longitude)
    }
}

const val EARTH_RADIUS_METERS = 6_371_008.8

/**
 * Haversine distance between two points, in meters.
 */
fun distanceMeters(a: JGOPoint, b: JGOPoint): Double {
    val dLat = Math.toRadians(b.latitude - a.latitude)
    val dLng = Math.toRadians(b.longitude - a.longitude)
    val h = sin(dLat / 2) * sin(dLat / 2) +
        cos(Math.toRadians(a.latitude)) * cos(Math.toRadians(b.latitude)) * sin(dLng / 2) * sin(dLng / 2)
    return 2 * EARTH_RADIUS_METERS * asin(min(1.0, sqrt(h)))
}

/**
 * Haversine distance between two points, in statute miles.
 */
fun distanceInMiles(a: JGOPoint, b: JGOPoint): Double = distanceMeters(a, b) / 1_609.344
