/*
 * Copies the brand and server scene globals into the provider whenever globals arrive, then asks
 * it to try setup.
 */
package com.calreren.sdk.integration.zaplox

import com.calreren.sdk.box.SceneGlobals

class GlobalsListener(private val owner: JGOZaploxSdkProvider): (SceneGlobals) -> Unit {
    override fun invoke(globals: SceneGlobals) {
        // A missing global stores null, so maybeInitSdk then skips setup.
        owner.brandId = globals.getValue2("ZAPLOX_BRAND_ID")?.let { it.toString() }
        owner.serverUrl = globals.getValue2("ZAPLOX_SERVER_URL")?.let { it.toString() }
        owner.maybeInitSdk()
    }
}
