/*
 * Builds a document-picker intent over openable content of any type and narrows it with the
 * MIME_TYPES extra. It then starts the picker for result from the renderer's activity with request
 * code 368.
 */
package com.calreren.sdk.android.ui

import android.content.Intent
import com.calreren.sdk.ui.CaptureOptions
import kotlin.collections.plus

class OpenDocumentRunnable(val renderer: JGODialogRenderer, val options: CaptureOptions) : Runnable {

    override fun run() {

        val innerIntent =
            Intent("android.intent.action.OPEN_DOCUMENT").addCategory("android.intent.category.OPENABLE")

        val outerIntent = innerIntent.setType("*/*")

        val mimeTypes = options.mimeTypes

        val hasImage = !options.imageMimeTypes.isEmpty()
        // When images get re-encoded, any image type is accepted instead of the listed ones
        val strings =
            (if ((hasImage && options.needsReencode())) (mimeTypes.filter { it -> !it.startsWith("image/") }.toSet() + "image/*") else mimeTypes).toTypedArray()
        val putExtra = outerIntent.putExtra("android.intent.extra.MIME_TYPES", strings)
        renderer.activity.startActivityForResult(putExtra, 368)
    }

}
