package com.calreren.sdk.integration.sgconnect

import com.calreren.sdk.integration.sgconnect.JGOSGConnectAdapter.SGDeviceProximityState

class ProximityStateCallback(
    private val extension: JGOSGConnectExtension
) : (state: SGDeviceProximityState) -> Unit {
    /**
     * Only logs; proximity state is never kept on the extension.
     */
    override fun invoke(state: SGDeviceProximityState) {
        logger.d { "SGProxObserver.update(${state.name})" }
    }
}
