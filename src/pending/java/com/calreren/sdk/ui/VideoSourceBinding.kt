package com.calreren.sdk.ui

import com.calreren.sdk.box.VideoBox
import com.calreren.sdk.network.JGOEagerFileCache

object VideoSourceBinding : (VideoView, VideoBox) -> Unit {
    override operator fun invoke(view: VideoView, box: VideoBox) {
        // A null or blank source becomes an empty string. Otherwise the code tries the resolved
        // cache path, then a bundled asset, then a cached path, and finally the raw value.
        val src = box.videoSource()?.ifBlank { null}?.let {
            val cache = box.params.app.services.fileCache
            cache.resolvePath(it, JGOEagerFileCache.Scope.VIDEO)
                ?: box.params.app.services.assets.findPath(it, JGOEagerFileCache.Scope.VIDEO)
                ?: box.params.app.services.fileCache.getCachedPath(it, JGOEagerFileCache.Scope.VIDEO)
                ?: it
        } ?: ""
        view.setSource(src)
    }
}
