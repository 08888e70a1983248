/*
 * A Unit callback bound to one extension; invoking it changes no state.
 */
package com.calreren.sdk.integration.sgconnect

class SecurityCallback(
    private val extension: JGOSGConnectExtension
) : (Unit) -> Unit {
    override fun invoke(it: Unit) {
    }
}
