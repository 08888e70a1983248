package com.calreren.sdk.network

import com.calreren.sdk.box.SceneGlobals
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.util.observeEach

// Subscribes a hotspot suggestion listener to the scene globals' notifier.
class HotspotSuggestionBinder(
    sceneGlobals: SceneGlobals,
    suggester: HotspotSuggester,
    logger: JGOLogger,
) {
    init {
        // Subscribing happens when the binder is built, and the binder keeps no reference to the
        // listener.
        sceneGlobals.notifier.observeEach(HotspotSuggestionListener(sceneGlobals, suggester, logger))
    }
}
