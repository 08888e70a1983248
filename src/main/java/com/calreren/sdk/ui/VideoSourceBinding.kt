/*
 * Resolves the box's video source to a path and sets it on the VideoView.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.VideoBox
import com.calreren.sdk.network.JGOEagerFileCache

object VideoSourceBinding : (VideoView, VideoBox) -> Unit {
    override operator fun invoke(view: VideoView, box: VideoBox) {
        // A null or blank source becomes "". Otherwise the eager cache, the bundled media and then
        // an already cached path are tried in turn. If all three return null, the raw source is
        // used.
        val src = box.videoSource.currentValue?.ifBlank { null}?.let {
            val environment = box.params.scene.context
            val cache = environment.eagerFileCache
            cache.resolvePath(it, JGOEagerFileCache.Scope.VIDEO)
                ?: environment.bundledMedia.resolvePath(it, JGOEagerFileCache.Scope.VIDEO)
                ?: cache.getCachedPath(it, JGOEagerFileCache.Scope.VIDEO)
                ?: it
        } ?: ""
        view.setSource(src)
    }
}
