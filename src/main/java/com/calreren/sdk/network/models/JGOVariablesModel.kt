/*
 * Holds a decoded variables response whose properties take the JSON key names directly, without
 * renaming.
 */
package com.calreren.sdk.network.models

import kotlinx.serialization.Serializable

@Serializable
data class JGOVariablesModel(
    val success: Boolean = false,
    val data: Data? = null,
) {
    @Serializable
    data class Data(
        val errors: List<String>? = null,
        val invalidates: List<String>? = null,
        val values: Map<String, JGOValueModel>? = null,
    )
}
