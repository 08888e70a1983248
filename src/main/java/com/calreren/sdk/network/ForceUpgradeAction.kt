/*
 * Handles a forced upgrade: it clears the force-upgrade flag in the network context's settings,
 * then applies the given scene parameters through the scene stack, tagged with the force-upgrade
 * cause.
 */
package com.calreren.sdk.network

import com.calreren.sdk.actiondata.ActionHandler
import com.calreren.sdk.actiondata.JGOCauseType
import com.calreren.sdk.actiondata.SdkServices
import com.calreren.sdk.box.params.SceneData
import com.calreren.sdk.box.params.SceneData2

class ForceUpgradeAction(
    val listener: NetworkContext,
    params: SceneData2
) : ActionHandler {
    val params: SceneData = params

    override suspend fun perform(sdk: SdkServices) {
        listener.settings.setForceUpgradeRequired(false)
        sdk.sceneStack.applyParams(
            params = listOf(params), sdkServices = sdk, causeType = JGOCauseType.CT_FORCE_UPGRADE,
        )
    }
}
