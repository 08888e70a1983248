package com.calreren.sdk.integration.zaplox

import com.calreren.sdk.box.SceneGlobals
import pa.BindingBlock

class GlobalsListener(private val owner: JGOZaploxSdkProvider): BindingBlock<SceneGlobals> {
    override fun invoke(globals: SceneGlobals) {
        owner.brandId = globals.getValue<Any?>("ZAPLOX_BRAND_ID")?.let { it.toString() }
        // This first call sees the previous serverUrl, so setup can start before ZAPLOX_SERVER_URL
        // is read again.
        owner.maybeInitSdk()
        owner.serverUrl = globals.getValue<Any?>("ZAPLOX_SERVER_URL")?.let { it.toString() }
        owner.maybeInitSdk()
    }
}
