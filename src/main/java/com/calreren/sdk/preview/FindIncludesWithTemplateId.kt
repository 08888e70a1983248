/*
 * Lazily walks a scene's child scenes depth-first and yields the include box of each child whose
 * template matches.
 */
package com.calreren.sdk.preview

import com.calreren.sdk.box.JGOIncludeBox
import com.calreren.sdk.box.JGOScene
import com.calreren.sdk.box.JGOSceneId

fun findIncludesWithTemplateId(
    scene: JGOScene,
    templateId: JGOSceneId,
): Sequence<JGOIncludeBox> = sequence {
    scene.childScenes.forEach {
        if (it.templateId == templateId) {
            it.includeBox?.let { box -> yield(box) }
        } else {
            // Only non-matching children are searched deeper, so matches nested inside a matching
            // child are never yielded.
            yieldAll(findIncludesWithTemplateId(it, templateId))
        }
    }
}
