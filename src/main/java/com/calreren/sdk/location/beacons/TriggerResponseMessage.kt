package com.calreren.sdk.location.beacons

/**
 * @suppress
 */
internal class TriggerResponseMessage(private val response: String) : () -> String {
    /**
     * An empty response leaves nothing after "response= ".
     */
    override fun invoke() = "....response= $response"
}
