/*
 * Connects to an SG device with a card number, taken from the first action parameter or else the
 * "cardid" variable. Before calling sg.connect, it checks that Bluetooth permission has been
 * granted and Bluetooth is enabled. The first failed check logs a message and ends the action.
 */
package com.calreren.sdk.integration.sgconnect

import com.calreren.sdk.actiondata.ActionHandler
import com.calreren.sdk.actiondata.ActionContext
import com.calreren.sdk.actiondata.ActionParams
import com.calreren.sdk.infra.JGOAppPermission
import com.calreren.sdk.box.params.JGONodeAttributeValueType

class JGOADSGConnect(
    private val params: ActionParams,
    private val sg: JGOSGConnectExtension,
) : ActionHandler {

    companion object {}
    override suspend fun perform(context: ActionContext) {
        // A blank parameter falls back to the variable, and a blank variable value becomes null.
        val cardNumber = params.createValueProvider(0).getValue(JGONodeAttributeValueType.StringType)?.takeUnless { it.isBlank() }
            ?: context.variableRepository.getVariableValue("cardid")?.toString()?.takeUnless { it.isBlank() }

        if (cardNumber == null) {
            context.logger.debug("JGOADSGConnect", null) { "Card number is required to connect" }
        } else if (!(context.appPermissions.awaitPermissionRequest(JGOAppPermission.BLUETOOTH)
                .includesForegroundAccess)
        ) {
            context.logger.info("JGOADSGConnect", null) { "Bluetooth permission denied" }
        } else if (!context.systemSettings.awaitEnabled()) {
            context.logger.info("JGOADSGConnect", null) { "Bluetooth is disabled" }
        } else {
            sg.connect(cardNumber)
        }
    }

    /**
     * Names the handler by its action type.
     */
    override fun toString(): String = "SG_CONNECT"
}
