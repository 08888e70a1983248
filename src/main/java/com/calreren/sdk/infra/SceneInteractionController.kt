/*
 * Pairs the interaction state and scene root with one Unit Subject, exposed as events, for
 * interaction signals.
 */
package com.calreren.sdk.infra

import com.calreren.sdk.util.Subject

class SceneInteractionController(
    @Suppress("unused") logger: JGOLogger,
    val interactionState: LifecycleState,
    val sceneRoot: JGOSceneRoot,
) {
    companion object {}

    private val interactionEvents = Subject<Unit>()
    val events: Subject<Unit> = interactionEvents
}
