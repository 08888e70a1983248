package com.calreren.sdk.location.beacons

import com.calreren.sdk.network.models.JGOFencesModel

private class FencesModelHandler(private val extension: JGOBeaconsExtension) : (JGOFencesModel) -> Unit {
    override fun invoke(model: JGOFencesModel) {
        throw NullPointerException()
    }
}
