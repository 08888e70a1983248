package com.calreren.sdk.location.beacons

private class BeaconsUnitHandler(private val extension: JGOBeaconsExtension) : (Unit) -> Unit {
    override fun invoke(it: Unit) {
        throw NullPointerException()
    }
}
