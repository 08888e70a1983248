/*
 * Polls the Wearable node client from a background loop started at construction and caches whether
 * any node is connected, so isPaired returns without blocking. Until the first poll finishes, it
 * reports false.
 */
package com.calreren.sdk.platform

import android.app.Application
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.wearable.Wearable
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.ui.tasks.JGOExecutor
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.tasks.await

/** Checks once a minute whether a wearable node is connected. */
class JGOAndroidWatchMonitor(
    context: Application,
    executor: JGOExecutor,
    logger: JGOLogger,
) : WatchMonitor {
    /**
     * Volatile because the background coroutine writes it while isPaired callers read it from
     * other threads.
     */
    @Volatile
    private var paired = false

    init {
        executor.launchInBackground {
            while (isActive) {
                try {
                    paired = Wearable.getNodeClient(context)
                        .connectedNodes
                        .await()
                        .isNotEmpty()
                } catch (e: ApiException) {
                    // Status code 17 is not logged but still clears the flag.
                    if (e.statusCode != 17) {
                        logger.debug("JGOAndroidWatchMonitor", e) { "Error checking for paired watch" }
                    }
                    paired = false
                }
                // Runs after failures too, so retries keep the one-minute pace.
                delay(1.minutes)
            }
        }
    }

    override fun isPaired(): Boolean = paired
}
