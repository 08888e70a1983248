/*
 * Models an error response; every field has a default, so absent JSON keys decode as false or
 * null.
 */
package com.calreren.sdk.network.models

import kotlinx.serialization.Serializable

@Serializable
public data class JGOErrorModel(
    val success: Boolean = false,
    val data: Data? = null,
) {
    /**
     * The nested payload has its own success flag, separate from the outer one.
     */
    @Serializable
    public data class Data(
        val error: String? = null,
        val success: Boolean = false,
    )
}
