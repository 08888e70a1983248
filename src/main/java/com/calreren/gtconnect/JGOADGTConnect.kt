/*
 * Handles the GT connect action in three steps. It asks for Bluetooth permission, checks that
 * Bluetooth is turned on, and then reads a string from the action parameters and passes it to the
 * extension's connect. If a check fails, the reason is logged and the method returns without
 * connecting.
 */
package com.calreren.gtconnect

import com.calreren.sdk.actiondata.ActionHandler
import com.calreren.sdk.actiondata.ActionParams
import com.calreren.sdk.actiondata.SdkServices
import com.calreren.sdk.infra.JGOAppPermission
import com.calreren.sdk.box.params.JGONodeAttributeValueType

class JGOADGTConnect(
    private val parameters: ActionParams,
    private val gtca: JGOGTConnectExtension,
) : ActionHandler {

    override suspend fun perform(services: SdkServices) {
        // Suspends until the permission request is answered. Only foreground access counts as
        // granted.
        val permission = services.appPermissions.awaitPermissionRequest(JGOAppPermission.BLUETOOTH)

        if (!permission.includesForegroundAccess) {
            services.logger.info("JGOGTConnect", null) { "Bluetooth permission denied" }
            return
        }

        if (!services.systemSettings.awaitEnabled()) {
            services.logger.info("JGOGTConnect", null) { "Bluetooth is disabled" }
            return
        }

        // The first parameter, read as a string, is the value connect receives.
        val action = parameters.createValueProvider(0).getValue(JGONodeAttributeValueType.StringType)

        gtca.connect(action)
    }

    override fun toString(): String = "GT_CONNECT"
}
