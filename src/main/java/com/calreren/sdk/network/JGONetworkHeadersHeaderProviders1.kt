package com.calreren.sdk.network

import com.calreren.sdk.infra.DeviceInfoProvider2

/** the header provider that returns the extra headers from the device info provider */
class JGONetworkHeadersHeaderProviders1(
    private val receiver: DeviceInfoProvider2
) : () -> Map<String, String> {
    /**
     * The map is read anew on every call, not captured once.
     */
    override fun invoke(): Map<String, String> = receiver.extraProperties()
}
