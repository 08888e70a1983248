package com.calreren.sdk.assets

import android.app.Application
import android.content.Context
import com.calreren.sdk.network.JGOEagerFileCache
import com.calreren.sdk.network.Resource

class RawResourceUriResolver(private val application: Application) : PathResolver {
    override fun resolvePath(name: String, scope: JGOEagerFileCache.Scope): String? {
        var file = name
        val resource = if (file.isNotBlank()) {
            // Raw resource identifiers carry no file extension.
            val firstDotIdx = file.indexOf(".")
            if (firstDotIdx != -1) {
                file = file.substring(startIndex = 0, endIndex = firstDotIdx)
            }
            // getIdentifier returns 0 when no raw resource has that name, and that leads to a null
            // result.
            val id = application.applicationContext.resources.getIdentifier(
                file,
                "raw",
                application.packageName,
            )
            if (id != 0) Resource(id = id, name = file) else null
        } else {
            null
        }
        // The URI carries the numeric resource id, not the name. A blank or unknown name returns
        // null.
        return if (resource != null) "rawresource:///${resource.id}" else null
    }
}
