package com.calreren.sdk.infra

import com.calreren.sdk.box.JGOScene

// Joins the ids of the enclosing include boxes and the given id with ':'; null if any part is blank.
fun JGOScene.instanceStateKey(id: String?): String? {
    val parts = sequence {
        yieldIncludeIds(this@instanceStateKey)
        yield(id)
    }
    // Any null or blank part gives null instead of a partial key.
    if (parts.any { it.isNullOrBlank() }) {
        return null
    }
    return parts.joinToString(":")
}

private suspend fun SequenceScope<String?>.yieldIncludeIds(scene: JGOScene?) {
    val includeBox = scene?.includeBox ?: return
    // Recursing before yielding puts the outermost include id first, e.g. "outer:inner:var_x".
    yieldIncludeIds(includeBox.params.scene)
    yield(includeBox.id)
}

fun JGOScene.varInstanceStateKey(varName: String): String? =
    instanceStateKey("var_$varName")

fun SceneStackActions.firstSceneStackItem(): JGOSceneStackItem? = stackItems.firstOrNull()
