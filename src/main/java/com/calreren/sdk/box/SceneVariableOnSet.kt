/*
 * Set callback for a scene instance variable: it forwards each set to the repository's shared
 * notifications, then saves the value and update time on the scene stack under its name.
 */
package com.calreren.sdk.box

import com.calreren.sdk.monitor.JGOVariable2 as JGOVar
import com.calreren.sdk.network.models.JGOValueModel

class SceneVariableOnSet(
    val repository: JGOVariableRepository,
    val scene: JGOScene,
    val name: String,
) : (JGOVar<*>) -> Unit {
    override fun invoke(variable: JGOVar<*>) {
        repository.onVariableSet(variable)
        scene.context.sceneStack.setSceneVariable(
            scene,
            name,
            JGOVariableState(
                value = JGOValueModel(variable.value),
                lastUpdated = variable.lastUpdatedTime
            )
        )
    }
}
