/*
 * Bundles a root layer view model with a scene template id and an optional transition, which may
 * be null.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.box.params.JGOTransition

data class JGOIncludeSceneViewModel(
    val rootBox: LayerViewModel,
    val templateId: JGOSceneId,
    val transition: JGOTransition?,
)
