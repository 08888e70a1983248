/*
 * Serializable scene stack entry that records the scene id, content id, transition and params,
 * plus a mutable map of saved box instance states keyed by string. The secondary constructor
 * copies any SceneData. When that source is itself a stack item, it reuses the same
 * savedInstanceState map object rather than a new one.
 */
package com.calreren.sdk.infra

import com.calreren.sdk.box.ContentIdSerializer
import com.calreren.sdk.box.JGOBoxInstanceState
import com.calreren.sdk.box.JGOContentId
import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.box.SceneIdSerializer
import com.calreren.sdk.box.params.JGOTransition
import com.calreren.sdk.box.params.SceneData
import com.calreren.sdk.network.models.JGOValueModel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * sceneId is serialized under the name "templateId". Fields absent from input default to null or
 * an empty map.
 */
@Serializable
class JGOSceneStackItem(
    @SerialName("templateId")
    @Serializable(with = SceneIdSerializer::class)
    override val sceneId: JGOSceneId?,
    @Serializable(with = ContentIdSerializer::class)
    override val contentId: JGOContentId? = null,
    override val transition: JGOTransition? = null,
    override val params: JGOValueModel? = null,
    val savedInstanceState: MutableMap<String, JGOBoxInstanceState> = mutableMapOf(),
) : SceneData {
    constructor(sceneData: SceneData) :
        this(
            sceneId = sceneData.sceneId,
            contentId = sceneData.contentId,
            transition = sceneData.transition,
            params = sceneData.params,
            savedInstanceState = (sceneData as? JGOSceneStackItem)?.savedInstanceState ?: mutableMapOf(),
        )

    /**
     * params is omitted from this text.
     */
    override fun toString(): String =
        "JGOSceneStackItem(templateId=$sceneId, contentId=$contentId, " +
            "transition=$transition, savedInstanceState=$savedInstanceState)"
}
