/*
 * Builds a log line showing the response text of a beacon trigger request.
 */
package com.calreren.sdk.location.beacons

/**
 * @suppress
 */
class TriggerResponseMessage(private val response: String) : () -> String {
    override fun invoke() = "....response= $response"
}
