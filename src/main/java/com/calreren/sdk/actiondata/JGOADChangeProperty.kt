/*
 * Looks up a property by the code in parameter 0 and asks the lifecycle to change to it. The scene
 * id from parameter 1 may be null and is passed on as the base dialog.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.property.PropertyCode
import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.box.params.JGONodeAttributeValueType

class JGOADChangeProperty(
    val params: ActionParams
) : ActionHandler {
    override suspend fun perform(services: SdkServices) {
        val propertyValue = params.createValueProvider(0).getValue(JGONodeAttributeValueType.StringType)
        // parseOrNull turns a missing or unparsable id into null, which is passed to
        // changeProperty and does not stop the action.
        val baseDialogId = JGOSceneId.parseOrNull(params.createValueProvider(1).getValue(JGONodeAttributeValueType.StringType))

        // Null, empty and whitespace-only codes all stop here, before any lookup.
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
