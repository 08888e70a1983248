package com.calreren.sdk.location.fences

import com.calreren.sdk.geometry.JGOCircle

/**
 * Fences are added as an id plus a circle and are removed again by those same ids.
 */
interface GeofenceProvider {
    data class Geofence(
        val id: String,
        val circle: JGOCircle
    )

    suspend fun addGeofences(geofences: List<Geofence>)

    suspend fun removeGeofences(ids: ArrayList<String>)

    suspend fun removeAllGeofences()

    fun getMaxGeofences(): Int
}
