package com.calreren.sdk.location.beacons

/**
 * @suppress
 */
internal object ParseBeaconsLogMessage : () -> String {
    /**
     * The text is fixed, so one shared object instance serves every call.
     */
    override fun invoke() = "parseBeacons()"
}
