package com.calreren.sdk.network

import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.infra.JGOActionQueue

/** What the network queue asks of the app when a response demands it. */
interface JGONetworkEventListener {
    val actionQueue: JGOActionQueue

    /** The server requires a newer app version; shows the given upgrade scene. */
    fun onForceUpgrade(sceneId: JGOSceneId)
}
