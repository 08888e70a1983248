/*
 * Starts the intent for result from the renderer's activity, using the same request code 368 as
 * the document picker.
 */
package com.calreren.sdk.android.ui

import android.content.Intent

class StartActivityRunnable(val renderer: JGODialogRenderer, val intent: Intent) : Runnable {

    override fun run() {
        renderer.activity.startActivityForResult(intent, 368)
    }

}
