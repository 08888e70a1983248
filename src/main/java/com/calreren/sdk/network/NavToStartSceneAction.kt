/*
 * Builds a scene stack from the launcher's settings and applies it to the SDK's scene stack as a
 * server-caused change. The root scene is added first. A second scene follows when a start scene
 * id is set and it differs from the root. A preloaded launch-URI scene, if there is one, goes
 * last. The stack is applied inside the block passed to the launcher's runWithRetryPrompt.
 */
package com.calreren.sdk.network

import com.calreren.sdk.actiondata.ActionHandler
import com.calreren.sdk.actiondata.JGOCauseType
import com.calreren.sdk.actiondata.SdkServices
import com.calreren.sdk.box.params.SceneData2
import com.calreren.sdk.box.params.SceneData

class NavToStartSceneAction(
    private val launcher: JGOStartupLauncher
) : ActionHandler {
    override suspend fun perform(context: SdkServices) {
        val stack = mutableListOf<SceneData>()
        val rootScene = SceneData2(
            launcher.settings.rootSceneId, launcher.settings.rootContentId, null, null
        )
        stack.add(rootScene)

        // With no start scene id set, the stack holds only the root scene and any launch-URI
        // scene.
        launcher.settings.sceneId?.let {
            val startScene = SceneData2(
                it, launcher.settings.contentId, null, null
            )
            // Only push the start scene if it differs from the root scene
            if (!SceneData.equalsSceneAndUrl(startScene, rootScene)) {
                stack.add(
                    SceneData2(
                        launcher.contentSettings.sceneId, launcher.contentSettings.contentId, null, null
                    )
                )
            }
        }

        // Append the launch URI scene, if any
        launcher.preloadLaunchUriScene()?.let {
            stack.add(it)
        }

        launcher.runWithRetryPrompt {
            context.sceneStack.applyParams(
                params = stack,
                sdkServices = context,
                causeType = JGOCauseType.CT_SERVER
            )
        }
    }

    override fun toString(): String {
        return "navToStartScene"
    }

}
