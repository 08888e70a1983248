/*
 * A Boolean callback bound to one extension; invoking it changes no state.
 */
package com.calreren.sdk.integration.sgconnect

class ExtensionFlagCallback(
    private val extension: JGOSGConnectExtension
) : (Boolean) -> Unit {
    override fun invoke(flag: Boolean) {
    }
}
