/*
 * Holds one immutable location fix, using -1000 in every float field as the sign of an unknown
 * value, as in UNKNOWN. The validity helpers check only latitude and longitude against that mark,
 * then format the extra string or the coordinate pair.
 */
package com.calreren.sdk.location

import kotlin.math.roundToInt

import com.calreren.sdk.util.JGOStringUtils

data class LocationFix(
    val latitude: Float,
    val longitude: Float,
    val altitude: Float,
    val accuracy: Float,
    val bearing: Float,
    val speed: Float,
    val timestamp: Long,
    val provider: String?,
) {
    // extra is in the form altitude/accuracy/0/speed/bearing/timestamp/provider
    fun formatExtra(): String {
        // Rounds altitude, speed and bearing to ints, and a non-finite value becomes 0. Example:
        // altitude 12.6, speed NaN, bearing 90.4 give "13/<accuracy>/0/0/90/<ts>/<provider>", and
        // a null provider prints as "null".
        return "${altitude.toIntIfFinite()}/" +
            "${JGOStringUtils.formatFloat(accuracy, 2)}/" +
            "0/" +
            "${speed.toIntIfFinite()}/" +
            "${bearing.toIntIfFinite()}/" +
            "$timestamp/" +
            "$provider"
    }

    /**
     * Returns null for UNKNOWN. A fix with valid coordinates but -1000 in its other fields is
     * still formatted.
     */
    fun extraIfValid(): String? = when {
        latitude > -1000 && longitude > -1000 -> formatExtra()
        else -> null
    }

    fun coordinatesIfValid(): String? = when {
        latitude > -1000 && longitude > -1000 -> "$latitude,$longitude"
        else -> null
    }

    override fun toString(): String = "JGOLocationFix(" +
        "latitude=$latitude, " +
        "longitude=$longitude, " +
        "altitude=$altitude, " +
        "accuracy=$accuracy, " +
        "bearing=$bearing, " +
        "speed=$speed, " +
        "timestamp=$timestamp, " +
        "provider=$provider)"

    companion object {
        val UNKNOWN = LocationFix(
            latitude = -1000f,
            longitude = -1000f,
            altitude = -1000f,
            accuracy = -1000f,
            bearing = -1000f,
            speed = -1000f,
            timestamp = 0,
            provider = null
        )

        /**
         * Finite values are rounded to the nearest int.
         */
        private fun Float.toIntIfFinite(): Int = if (isInfinite() || isNaN()) 0 else roundToInt()
    }
}
