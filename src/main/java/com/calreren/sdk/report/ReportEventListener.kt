package com.calreren.sdk.report

/**
 * This is a small helper used to forward a report event to the extension
 */
class ReportEventListener(private val extension: JGOAnalyticsExtension): (ReportEvent) -> Unit {
    /**
     * The event itself is discarded; the extension only learns that one occurred.
     */
    override fun invoke(event: ReportEvent) {
        extension.onEvent()
    }
}
