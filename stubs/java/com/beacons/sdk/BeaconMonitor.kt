// Stand-in for the device's BLE beacon monitoring (a radio): it watches the beacon regions it is given
// (uuid, major, minor) and reports when the device enters or leaves one of them; a run moves the
// device with enter/exit.
package com.beacons.sdk

class BeaconMonitor {
    data class Region(val uuid: String, val major: Int, val minor: Int)

    var listener: (Region, Boolean) -> Unit = { _, _ -> }
    var regions: List<Region> = emptyList()
        private set

    fun setRegions(regions: List<Region>) {
        this.regions = regions
    }

    fun enter(region: Region) = cross(region, true)

    fun exit(region: Region) = cross(region, false)

    private fun cross(region: Region, inside: Boolean) {
        if (region in regions) listener(region, inside)
    }
}
