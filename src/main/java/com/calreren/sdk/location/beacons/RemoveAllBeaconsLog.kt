package com.calreren.sdk.location.beacons

private object RemoveAllBeaconsLog : () -> String {
    override fun invoke(): String = "adapter.setMonitoredBeacons([])"
}
