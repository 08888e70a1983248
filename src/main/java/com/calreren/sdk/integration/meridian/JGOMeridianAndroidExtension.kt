package com.calreren.sdk.integration.meridian

import android.content.Intent
import androidx.annotation.Keep
import com.calreren.sdk.infra.JGOAndroidExtensionContext
import com.valrorio.meridian.Meridian
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Android side of the indoor-map extension: configures the map SDK with the app token and shows
 * a map in JGOMeridianMapActivity.
 */
@Keep
class JGOMeridianAndroidExtension(
    private val context: JGOAndroidExtensionContext,
) : JGOMeridianExtension(context.base) {

    override fun configure(apiToken: String) {
        Meridian.configure(context.appContext, apiToken)
    }

    /**
     * The map is opened from the current activity, or from the application context in a new task
     * when no activity is on screen.
     */
    override suspend fun showMap(locationId: String, poiId: String) {
        withContext(Dispatchers.Main) {
            val activity = context.activityInteractor.currentActivity
            val intent = JGOMeridianMapActivity.createIntent(activity ?: context.appContext, locationId, poiId)
            if (activity == null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.appContext.startActivity(intent)
            } else {
                activity.startActivity(intent)
            }
        }
    }
}
