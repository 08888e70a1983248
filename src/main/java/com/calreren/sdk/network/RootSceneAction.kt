/*
 * Applies a prepared scene list to the scene stack as an app-launch change, using the list as
 * given, with no checks or additions.
 */
package com.calreren.sdk.network

import com.calreren.sdk.actiondata.ActionHandler
import com.calreren.sdk.actiondata.JGOCauseType
import com.calreren.sdk.actiondata.SdkServices
import com.calreren.sdk.box.params.SceneData

class RootSceneAction(
    private val validStack: List<SceneData>
) : ActionHandler {
    override suspend fun perform(context: SdkServices) {
        context.sceneStack.applyParams(
            params = validStack, sdkServices = context,
            causeType = JGOCauseType.CT_APP_LAUNCH
        )
    }
}
