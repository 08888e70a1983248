package com.calreren.sdk.location.beacons

private object EmptyBeaconRepositoryLog : () -> String {
    override fun invoke(): String = "Beacon repository is empty"
}
