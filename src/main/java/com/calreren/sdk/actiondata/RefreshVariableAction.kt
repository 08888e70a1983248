/*
 * Asks the variable monitor to refresh each variable named in the action's arguments, prefixing
 * names with the current scene's content id when it has one.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.box.VariableKey

class RefreshVariableAction(val params: ActionParams) : ActionHandler {
    override suspend fun perform(context: ActionContext) {
        val sceneRoot = context.sceneRoot
        // A current scene is required; the !! throws otherwise.
        val scene = sceneRoot.currentScene!!
        variableNames().forEach { varName ->
            val contentId = scene.contentId
            context.variableMonitor.refreshVariable(
                if (contentId != null) VariableKey.joinContentPath(varName, contentId) else varName
            )
        }
    }

    /**
     * Reads every argument after args[0]; each may hold one name or a list, and blank names are
     * skipped.
     */
    fun variableNames(): List<String> {
        return (0 until params.model.args.size - 1).flatMap { i ->
            params.createValueProvider(i).getStringList().filter { it.isNotBlank() }
        }
    }

    override fun toString(): String = "REFRESH_VARIABLE>varName=${variableNames().joinToString(",")}"
}
