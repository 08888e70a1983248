/*
 * Declares suspending operations to add circular geofences, remove them by id or all at once, and
 * report a capacity limit.
 */
package com.calreren.sdk.location.fences

import com.calreren.sdk.geometry.JGOCircle

interface GeofenceProvider {
    data class Geofence2(
        val geofenceId: String,
        val circle: JGOCircle
    )

    suspend fun addGeofences(geofences: List<Geofence2>)

    suspend fun removeGeofences(ids: List<String>)

    suspend fun removeAllGeofences()

    val maxGeofences: Int
}
