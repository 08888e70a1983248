/*
 * Resets permission prompts, scans a barcode through a dialog, passes the scanned value to any
 * subsequent action, and returns it. It supplies a placeholder name and insert index 1 to the base
 * scan action.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.ui.JGODialog

class JGOADQRScan(params: ActionParams) : JGOAbstractScanAction(params) {
    override val placeholder = "qr_scan_value"
    override val insertIndex: Int = 1

    override suspend fun perform(services: SdkServices): String? {
        services.permissionPrompts.reset()
        val scannedValue = services.dialogs.await<String>(JGODialog.ScanBarcode)
        doSubsequentActionIfAny(
            services,
            scannedValue
        )
        return scannedValue
    }

    override fun toString(): String {
        return "QR_SCAN"
    }
}
