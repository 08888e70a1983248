package com.calreren.sdk.actiondata

import androidx.activity.q
import propertykeys.PropertyCode

class JGOADChangeProperty(
    val params: ActionParams
) : ActionHandler {
    override suspend fun perform(services: SdkServices) {
        // Parameter 0 is the property code and parameter 1 the base dialog id.
        val propertyValue = q.v1(params[0])
        val baseDialogId = q.t1(params[1])

        // A null or blank code stops before lookup. An unknown code is only logged at info level,
        // and the lifecycle is left untouched.
        if (propertyValue.isNullOrBlank()) {
            services.logger.warn("JGOADChangeProperty", null) {
                "No property specified"
            }
            return
        }
        val property = services.propertyManager.getProperty(PropertyCode(propertyValue))
        if (property == null) {
            services.logger.info("JGOADChangeProperty", null) {
                "Property not found: $propertyValue"
            }
            return
        }

        services.lifecycle.changeProperty(
            property,
            baseDialogId,
            null
        )
    }

    override fun toString() = "CHANGE_PROPERTY"
}
