package com.calreren.sdk.location.fences

/** The device's geofencing service is off, so no fence can be registered. */
class JGOGeofencingDisabledException(message: String?, cause: Throwable?) : Exception(message, cause)

/** The device refused more geofences than it allows at once. */
class JGOGeofenceLimitExceededException(message: String?, cause: Throwable?) : Exception(message, cause)
