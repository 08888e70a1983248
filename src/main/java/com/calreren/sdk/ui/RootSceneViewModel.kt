/*
 * Holds what is needed to show a root scene: the template id and optional content id, the root
 * layer, an optional transition, the orientation lock and the system bar themes.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOContentId
import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.box.params.JGOOrientationType
import com.calreren.sdk.box.params.JGOTransition

data class RootSceneViewModel(
    val templateId: JGOSceneId,
    val contentId: JGOContentId?,
    val rootBox: LayerViewModel,
    val transition: JGOTransition?,
    val orientationLock: JGOOrientationType,
    override val statusBarTheme: SystemBarTheme,
    override val navigationBarTheme: SystemBarTheme,
    val onLayoutCreated: () -> Unit
) : BaseSceneViewModel() {
    /**
     * onLayoutCreated prints as the function object's own toString; it is not called here.
     */
    override fun toString(): String =
        "JGORootSceneViewModel(templateId=$templateId, contentId=$contentId, rootBox=$rootBox, " +
            "transition=$transition, orientationLock=$orientationLock, statusBarTheme=$statusBarTheme, " +
            "navigationBarTheme=$navigationBarTheme, onLayoutCreated=$onLayoutCreated)"
}
