/*
 * Wraps a beacon identifier; building one from blank text throws IllegalArgumentException.
 */
package com.calreren.sdk.location.beacons

public data class JGOBeaconId(val value: String) {
    init {
        require(value.isNotBlank())
    }
}
