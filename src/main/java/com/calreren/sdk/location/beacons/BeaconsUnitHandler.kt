package com.calreren.sdk.location.beacons

/** The repository's beacons changed: the monitoring follows them. */
internal class BeaconsUnitHandler(private val extension: JGOBeaconsExtension) : (Unit) -> Unit {
    override fun invoke(it: Unit) = extension.checkPermission()
}
