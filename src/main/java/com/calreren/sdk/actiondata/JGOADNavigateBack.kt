/*
 * Navigates back by passing the optional box and the cause type to the scene stack, which applies
 * them using the services.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.box.JGOBox

class JGOADNavigateBack(
    private val box: JGOBox?,
    private val causeType: JGOCauseType
) : ActionHandler {
    override suspend fun perform(services: SdkServices) {
        services.sceneStack.applyBox(services, box, causeType)
    }

    override fun toString(): String = "NAVIGATE_BACK"
}
