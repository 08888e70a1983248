/*
 * Holds an empty static companion and an empty inner BeaconRegion class that needs an enclosing
 * instance.
 */
package com.calreren.sdk.location.beacons;

public final class BeaconFences {

    public static final BeaconFencesCompanion Companion = new BeaconFencesCompanion();

    public static final class BeaconFencesCompanion {
    }

    public final class BeaconRegion {
    }
}
