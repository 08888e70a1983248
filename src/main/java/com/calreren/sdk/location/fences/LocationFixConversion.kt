package com.calreren.sdk.location.fences

import android.location.Location
import com.calreren.sdk.location.LocationFix

/** A platform location as a fix; the fix time is in seconds. */
val Location.asLocationFix: LocationFix
    get() = LocationFix(
        latitude = latitude.toFloat(),
        longitude = longitude.toFloat(),
        altitude = altitude.toFloat(),
        accuracy = accuracy,
        bearing = bearing,
        speed = speed,
        timestamp = time / 1000,
        provider = provider,
    )
