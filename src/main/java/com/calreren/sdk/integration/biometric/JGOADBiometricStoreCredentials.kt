/*
 * Action that gathers form data from its first parameter and stores it encrypted behind a
 * biometric prompt.
 */
package com.calreren.sdk.integration.biometric

import com.calreren.sdk.actiondata.ActionHandler
import com.calreren.sdk.actiondata.ActionParams
import com.calreren.sdk.actiondata.SdkServices
import com.calreren.sdk.box.SubmitBox
import com.calreren.sdk.box.params.JGONodeAttributeValueType

/** Stores the form data named by the first parameter (submit layer, form id or map) behind a biometric prompt. */
class JGOADBiometricStoreCredentials(private val params: ActionParams) : ActionHandler {
    override suspend fun perform(services: SdkServices) {
        val first = params.createValueProvider(0)
        val box = first.getBox()
        // A submit box supplies both the scene and its form id. A plain string is taken as a form
        // id in this action's own scene.
        val formData = if (box is SubmitBox) {
            dataByFormId(box.params.scene, box.formId.value)
        } else when (val value = first.getValue(JGONodeAttributeValueType.AnyType)) {
            is String -> dataByFormId(params.box.params.scene, value)
            is Map<*, *> -> value.entries.associate { it.key.toString() to it.value.toString() }
            else -> null
        }
        // Any other value, such as a number or null, ends the action with an error and no prompt.
        if (formData == null) {
            services.logger.error("JGOBiometric", null, JGOADBiometricStoreCredentialsPerformFormData2(this))
            return
        }
        storeCredentials(formData, services)
    }
}
