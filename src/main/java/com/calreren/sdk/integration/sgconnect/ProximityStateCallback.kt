/*
 * Logs each proximity state update by name without changing any extension state.
 */
package com.calreren.sdk.integration.sgconnect


class ProximityStateCallback(
    private val extension: JGOSGConnectExtension
) : (`JGOSGConnectAdapter$SGDeviceProximityState`) -> Unit {
    override fun invoke(state: `JGOSGConnectAdapter$SGDeviceProximityState`) {
        extension.logger?.d(JGOSGConnectExtension.TAG) { "SGProxObserver.update(${state.name})" }
    }
}
