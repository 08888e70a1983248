/*
 * Reads a pattern from parameter 0 and checks for camera permission. It then scans a card against
 * that pattern, passes the scanned value to doSubsequentActionIfAny, and returns the value. A
 * missing pattern, or a permission result without foreground access, returns null before the
 * dialog opens.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.infra.JGOAppPermission
import com.calreren.sdk.ui.JGODialog
import com.calreren.sdk.box.params.JGONodeAttributeValueType

class JGOADCardScan(params: ActionParams) : JGOAbstractScanAction(params) {
    val params2: ActionParams = params
    override val placeholder: String = "scan_value"
    override val insertIndex: Int = 2

    override suspend fun perform(services: SdkServices): String? {
        val regexValue = params2.createValueProvider(0).getValue(JGONodeAttributeValueType.StringType)
        if (regexValue == null) {
            services.logger.debug("JGOADQRScan", null) { "Missing regex parameter" }
            return null
        }
        // An invalid pattern makes the Regex constructor throw PatternSyntaxException, and perform
        // does not catch it.
        val scanRegex = Regex(regexValue)

        val result = services.appPermissions.awaitPermissionRequest(JGOAppPermission.CAMERA)
        if (!result.includesForegroundAccess) {
            services.logger.debug("JGOADQRScan", null) { "Missing camera permission" }
            return null
        }

        val value = services.dialogs.await(JGODialog.ScanCard(scanRegex))
        doSubsequentActionIfAny(services, value)
        return value
    }

    override fun toString() = "CARD_SCAN"
}
