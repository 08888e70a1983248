/*
 * Adapts a BeaconMonitor to JGOBeaconsExtension. Beacon lists become monitor regions, with a null
 * uuid turned into an empty string, and each crossing the monitor reports is rebuilt as a
 * JGOBeacon and passed to onBeaconCrossing.
 */
package com.calreren.sdk.location.beacons

import androidx.annotation.Keep
import com.beacons.sdk.BeaconMonitor
import com.calreren.sdk.infra.JGOAndroidExtensionContext

@Keep
class JGOAndroidBeaconsExtension private constructor(context: JGOAndroidExtensionContext, val monitor: BeaconMonitor) :
    JGOBeaconsExtension(context.base, { beacons -> monitor.setRegions(beacons.map { BeaconMonitor.Region(it.uuid.orEmpty(), it.major, it.minor) }) }) {

    constructor(context: JGOAndroidExtensionContext) : this(context, BeaconMonitor())

    init {
        monitor.listener = { region, inside ->
            val beacon = JGOBeacon().apply { uuid = region.uuid; major = region.major; minor = region.minor }
            onBeaconCrossing(JGOBeaconCrossing(beacon, inside))
        }
    }
}
