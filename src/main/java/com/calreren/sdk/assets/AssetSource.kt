/*
 * A suspending loader that returns an asset's ImageSize, plus a separate release.
 */
package com.calreren.sdk.assets

import com.calreren.sdk.box.ImageSize

interface AssetSource {
    fun release()

    suspend fun loadFile(path: String, force: Boolean): ImageSize
}
