package com.calreren.sdk.actiondata

import androidx.activity.q
import com.calreren.sdk.ExternalAction
import com.calreren.sdk.report.JGOReportEventType

internal class JGOADMap(val params: ActionParams) : ActionHandler {

    override suspend fun perform(sdk: SdkServices) {
        val action = ExternalAction.Map2(
            query = q.v1(params.createValueProvider(0)),
            lat = q.h1(params.createValueProvider(1)),
            lng = q.h1(params.createValueProvider(2)),
            zoom = q.m1(params.createValueProvider(3))
        )

        // Launching needs a non-blank query or at least one of lat/lng; zoom alone is not enough,
        // and nothing is launched.
        if ((action.query.isNullOrBlank()) && action.lat == null && action.lng == null) {
            sdk.report.logError(JGOReportEventType.SMS, "Missing query or lat/lng params")
            return
        }
        sdk.intents.launch(action)
    }

    /**
     * Each call re-reads all four params rather than reusing the built action.
     */
    override fun toString() =
        "MAP>q=${q.v1(params.createValueProvider(0))}," +
                "lat=${q.h1(params.createValueProvider(1))}," +
                "lng=${q.h1(params.createValueProvider(2))}," +
                "zoom=${q.m1(params.createValueProvider(3))}"
}
