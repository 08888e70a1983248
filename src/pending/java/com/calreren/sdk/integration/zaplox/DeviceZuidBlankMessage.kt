package com.calreren.sdk.integration.zaplox

import pa.Callback

/**
 * Constant text; no zuid value is included in the message.
 */
private object DeviceZuidBlankMessage : Callback<String> {
    override fun invoke() = "Device Zuid is blank"
}
