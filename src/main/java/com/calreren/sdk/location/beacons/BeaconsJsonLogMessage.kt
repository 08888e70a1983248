/*
 * Builds a log line from the list of beacon models, using the list's string form at invoke time.
 */
package com.calreren.sdk.location.beacons

import com.calreren.sdk.network.models.JGOFencesModel

/**
 * @suppress
 */
class BeaconsJsonLogMessage(
    private val allBeaconsJson: List<JGOFencesModel.Beacon>
) : () -> String {
    override fun invoke() = "...allBeaconsJson= $allBeaconsJson"
}
