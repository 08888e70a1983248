/*
 * Opens an external map app through sdk.intents, using positional parameters: query, latitude,
 * longitude and zoom. Latitude, longitude and zoom are coerced from any value type. A request with
 * no query and no coordinates is reported as an error instead of being launched.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.ExternalAction
import com.calreren.sdk.report.JGOReportEventType
import com.calreren.sdk.box.params.JGONodeAttributeValueType
import com.calreren.sdk.util.ValueCoercion

class JGOADMap(val params: ActionParams) : ActionHandler {

    override suspend fun perform(sdk: SdkServices) {
        val action = ExternalAction.Map(
            query = params.createValueProvider(0).getValue(JGONodeAttributeValueType.StringType),
            lat = ValueCoercion.asDouble(params.createValueProvider(1).getValue(JGONodeAttributeValueType.AnyType)),
            lng = ValueCoercion.asDouble(params.createValueProvider(2).getValue(JGONodeAttributeValueType.AnyType)),
            zoom = ValueCoercion.asInteger(params.createValueProvider(3).getValue(JGONodeAttributeValueType.AnyType))
        )

        // Only one coordinate is needed to pass this check. For example, lat 40.0 with a null lng
        // and no query is still launched.
        if ((action.query.isNullOrBlank()) && action.lat == null && action.lng == null) {
            sdk.report.logError(JGOReportEventType.MAP, "Missing query or lat/lng params")
            return
        }
        sdk.intents.launch(action)
    }

    /**
     * Every call evaluates all four value providers again, so the text reflects the current
     * parameter values.
     */
    override fun toString() =
        "MAP>q=${params.createValueProvider(0).getValue(JGONodeAttributeValueType.StringType)}," +
                "lat=${ValueCoercion.asDouble(params.createValueProvider(1).getValue(JGONodeAttributeValueType.AnyType))}," +
                "lng=${ValueCoercion.asDouble(params.createValueProvider(2).getValue(JGONodeAttributeValueType.AnyType))}," +
                "zoom=${ValueCoercion.asInteger(params.createValueProvider(3).getValue(JGONodeAttributeValueType.AnyType))}"
}
