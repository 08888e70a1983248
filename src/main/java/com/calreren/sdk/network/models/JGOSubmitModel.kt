/*
 * Holds a decoded submit response; every property has a default, so keys missing from the JSON
 * still decode.
 */
package com.calreren.sdk.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class JGOSubmitModel(
    val success: Boolean = false,
    val data: Data? = null,
    @SerialName("session_key") val sessionKey: String? = null,
) {
    /**
     * Reads the JSON keys invalidates and vars into variableNames and values.
     */
    @Serializable
    data class Data(
        val errors: List<String>? = null,
        @SerialName("invalidates") val variableNames: List<String>? = null,
        @SerialName("vars") val values: Map<String, JGOValueModel>? = null,
    )
}
