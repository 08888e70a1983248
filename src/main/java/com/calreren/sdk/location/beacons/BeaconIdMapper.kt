/*
 * Renders a beacon as its id's toString, for use as a joinToString transform.
 */
package com.calreren.sdk.location.beacons

object BeaconIdMapper : (JGOBeacon) -> CharSequence {
    override fun invoke(it: JGOBeacon): CharSequence = it.beaconId.toString()
}
