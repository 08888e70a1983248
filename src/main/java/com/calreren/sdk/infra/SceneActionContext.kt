/*
 * Bundles scene stack, action queue and scene root; logger and interaction state aren't stored.
 */
package com.calreren.sdk.infra

class SceneActionContext(
    logger: JGOLogger,
    interactionState: LifecycleState,
    val sceneStack: SceneStackActions,
    val actionQueue: JGOActionQueue,
    val sceneRoot: JGOSceneRoot,
) {
    companion object
}
