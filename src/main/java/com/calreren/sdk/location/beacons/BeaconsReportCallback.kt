package com.calreren.sdk.location.beacons

import com.calreren.sdk.report.JGOReportUploader

private class BeaconsReportCallback(private val extension: JGOBeaconsExtension) : () -> Map<String, String> {
    override fun invoke(): Map<String, String> {
        JGOReportUploader.Companion
        throw NullPointerException()
    }
}
