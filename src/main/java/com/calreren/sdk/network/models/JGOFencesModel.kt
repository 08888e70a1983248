/*
 * Holds geofence definitions decoded with kotlinx.serialization: optional lists of circle, polygon
 * and beacon fences, with LatLng for coordinates. Any field absent from the input keeps its
 * default, so callers see null, NaN or Int.MIN_VALUE instead of a decoding error.
 */
package com.calreren.sdk.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class JGOFencesModel(val circles: List<Circle>? = null, @SerialName("polys") val polygons: List<Polygon>? = null, val beacons: List<Beacon>? = null) {
    @Serializable
    data class Circle(
        val center: LatLng? = null,
        val radius: Double = Double.NaN,
        @SerialName("fence_id") val fenceId: Int = Int.MIN_VALUE,
        val label: String? = null,
        @SerialName("url") val trigger: String? = null,
        val ttl: Int = Int.MIN_VALUE
    )

    @Serializable
    data class Polygon(
        val points: List<LatLng>? = null,
        @SerialName("fence_id") val fenceId: Int = Int.MIN_VALUE,
        val label: String? = null,
        @SerialName("url") val trigger: String? = null,
        val ttl: Int = Int.MIN_VALUE
    )

    /**
     * Unlike Circle and Polygon, the fence id here is read from the JSON key "id", not "fence_id".
     */
    @Serializable
    data class Beacon(
        val position: LatLng? = null,
        @SerialName("id") val fenceId: Int = Int.MIN_VALUE,
        val label: String? = null,
        @SerialName("url") val trigger: String? = null,
        val ttl: Int = Int.MIN_VALUE,
        val major: Int = Int.MIN_VALUE,
        val minor: Int = Int.MIN_VALUE,
        val uuid: String? = null
    )

    /**
     * A missing latitude or longitude decodes as NaN, so an absent coordinate can be told apart
     * from a real 0.0.
     */
    @Serializable
    data class LatLng(val latitude: Double = Double.NaN, val longitude: Double = Double.NaN)
}
