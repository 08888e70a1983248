package com.calreren.sdk.network.models

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/**
 * Missing fields decode as an unsuccessful response with null data; data uses
 * SceneModelSerializer.
 */
@Serializable
data class JGOSceneResponseModel(
    val success: Boolean = false,
    @Serializable(SceneModelSerializerObject::class)
    val data: JsonPair<JGOSceneModel>? = null
)

/** The serialization plugin takes no Java serializer class here, so SceneModelSerializer is passed on as a Kotlin object. */
internal object SceneModelSerializerObject : KSerializer<JsonPair<JGOSceneModel>> by SceneModelSerializer.instance
