package com.calreren.sdk.network.models

import kotlinx.serialization.Serializable

/**
 * Missing fields decode as an unsuccessful response with null data; data uses
 * SceneModelSerializer.
 */
@Serializable
data class JGOSceneResponseModel(
    val success: Boolean = false,
    @Serializable(SceneModelSerializer::class)
    val data: JsonPair<JGOSceneModel>? = null
)
