/*
 * Declares the operations on a scene stack: reading its items and size, setting box and
 * scene-variable state directly, and suspending calls that apply scene data or a box using an
 * SdkServices bundle and a cause type.
 */
package com.calreren.sdk.infra

import com.calreren.sdk.actiondata.JGOCauseType
import com.calreren.sdk.actiondata.SdkServices
import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.box.JGOBoxInstanceState
import com.calreren.sdk.box.JGOScene
import com.calreren.sdk.box.JGOVariableState
import com.calreren.sdk.box.params.SceneData

interface SceneStackActions {
    val stackItems: List<JGOSceneStackItem>
    val stackSize: Int
    fun setBoxState(box: JGOBox, state: JGOBoxInstanceState)
    fun setSceneVariable(scene: JGOScene, name: String, state: JGOVariableState)
    suspend fun applyParams(
        params: List<SceneData>,
        sdkServices: SdkServices,
        causeType: JGOCauseType
    )
    suspend fun applyBox(
        sdkServices: SdkServices,
        box: JGOBox?,
        causeType: JGOCauseType,
    )
    /**
     * index defaults to 0 when the caller leaves it out.
     */
    suspend fun applyParam(
        param: SceneData,
        sdkServices: SdkServices,
        causeType: JGOCauseType,
        localBox: JGOBox?,
        index: Int = 0
    )
}
