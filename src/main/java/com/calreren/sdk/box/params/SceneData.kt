package com.calreren.sdk.box.params

import com.calreren.sdk.box.JGOContentId
import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.network.models.JGOValueModel

/**
 * A scene to show: its template, its content and how to get there. SceneData2 holds one as built
 * from actions, and JGOSceneStackItem as kept on the scene stack.
 */
interface SceneData {
    val sceneId: JGOSceneId?
    val contentId: JGOContentId?
    val transition: JGOTransition?
    val params: JGOValueModel?

    /**
     * "templateId" or "templateId/contentId"; null without a template. Scene change reports name
     * scenes by this key.
     */
    val key: String?
        get() = getKey(this)

    fun isSameScene(sceneData: SceneData?): Boolean = isSameScene(this, sceneData)

    companion object {
        fun getKey(sceneData: SceneData): String? = sceneData.sceneId?.let { id ->
            sceneData.contentId?.let { "$id/$it" } ?: id.toString()
        }

        /**
         * Same template and same content; transition and params are not compared.
         */
        fun isSameScene(a: SceneData, b: SceneData?): Boolean =
            b != null && a.sceneId == b.sceneId && a.contentId == b.contentId

        /**
         * Same scene with the same params.
         */
        fun equalsSceneAndUrl(a: SceneData, b: SceneData): Boolean = isSameScene(a, b) && a.params == b.params
    }
}
