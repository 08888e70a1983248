/*
 * Handles a dialog button press, with kind choosing what target is. When kind is 0, target must be
 * an Activity, and the app's system details settings screen opens in a new, cleared task. For any
 * other kind, target must be JGOAndroidSystemSettings, and its waiting continuation is resumed
 * with false.
 */
package com.calreren.sdk.infra

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import kotlin.coroutines.resume

class ClickListener(
    private val target: Any,
    private val kind: Int
) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        when (kind) {
            0 -> {
                // A target of the wrong type for kind fails here with ClassCastException.
                val activity = target as Activity
                activity.startActivity(
                    Intent(ACTION_APPLICATION_DETAILS_SETTINGS)
                        .setData(Uri.fromParts("package", activity.packageName, null))
                        .addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK
                                    or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        )
                )
            }

            else -> {
                val settings = target as JGOAndroidSystemSettings
                settings.logger.verbose("JGOSystemSettings") { "user cancelled location settings dialog" }
                settings.pendingContinuation?.resume(false)
                // Clearing after resuming keeps a later press from resuming the same continuation
                // again, which would throw IllegalStateException.
                settings.pendingContinuation = null
            }
        }
    }
}
