/*
 * Tracks the app's activities and turns Android activity results into coroutine results and
 * events. Lifecycle callbacks registered in init keep currentActivity pointing at the most
 * recently created activity and clear it when that activity is destroyed. awaitActivityResult
 * suspends its caller and stores the continuation in pendingResult. onActivityResult later resumes
 * it on the foreground executor and also emits the request code, result code and data to
 * activityResultEvents. mainActivity is assigned from outside this class.
 */
package com.calreren.sdk.infra

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResult
import com.calreren.sdk.android.AppThreads
import com.calreren.sdk.android.ui.ActivityPermissionResult
import com.calreren.sdk.android.ui.ActivityResult as ActivityResult2
import com.calreren.sdk.android.ui.JGOMainActivity
import com.calreren.sdk.ui.tasks.JGOExecutor
import com.calreren.sdk.util.Subject
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

class JGOAndroidActivityInteractor(
    app: Application,
    private val logger: JGOLogger,
    appThreads: AppThreads,
) : Lifecycle2 {

    var mainActivity: JGOMainActivity? = null
    var currentActivity: Activity? = null

    /**
     * Holds one waiting continuation, set by awaitActivityResult and cleared once onActivityResult
     * has resumed it.
     */
    var pendingResult: CancellableContinuation<ActivityResult>? = null
    val activityResultEvents = Subject<ActivityResult2>()
    val stateEvents = Subject<ActivityPermissionResult>()
    val activityEvents = Subject<Activity>()
    val interactionState = AppThreads.ReentrantMutex()

    init {
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityStarted(activity: Activity) {}

            override fun onActivityDestroyed(activity: Activity) {
                if (activity == currentActivity) {
                    currentActivity = null
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, savedInstanceState: Bundle) {
            }

            override fun onActivityStopped(activity: Activity) {}

            override fun onActivityCreated(
                activity: Activity,
                savedInstanceState: Bundle?,
            ) {
                currentActivity = activity
            }

            override fun onActivityResumed(activity: Activity) {}
        })
    }

    /**
     * Sends the user to the home screen with a HOME intent, then finishes the main activity; both
     * steps do nothing while mainActivity is null.
     */
    override fun start() {
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_HOME)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        mainActivity?.startActivity(intent)
        mainActivity?.finish()
    }

    suspend fun awaitActivityResult(block: (activity: JGOMainActivity) -> Unit): ActivityResult {
        // Without a main activity no request can be launched, so the caller gets RESULT_CANCELED
        // with null data straight away instead of suspending.
        val activity = mainActivity ?: return ActivityResult(Activity.RESULT_CANCELED, null)
        return suspendCancellableCoroutine { p: CancellableContinuation<ActivityResult> ->
            logger.debug("JGOActivityResultHelper", null) {
                "${block::class} wants to await activity result"
            }
            // The continuation is stored and the lifecycle flag is set before block runs, so a
            // result that arrives while block is still launching the request has something to
            // resume.
            pendingResult = p
            JGOSDKDelegate2.getConfig().lifecycle.expectingActivityResult = true
            block(activity)
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val res =
            ActivityResult(
                resultCode,
                data,
            )
        logger.debug("JGOActivityResultHelper", null) {
            "got activity result $res on $this"
        }
        JGOSDKDelegate2.getConfig().executor.launch(JGOExecutor.Scope.FOREGROUND, EmptyCoroutineContext) {
            pendingResult?.resume(res)
            // Cleared after resuming so that a later result cannot resume the same continuation a
            // second time, which would throw.
            pendingResult = null
        }
        val activityRes = ActivityResult2(requestCode, resultCode, data)
        activityRes.toString()
        activityResultEvents.emit(activityRes)
    }

    override fun reset() {
        mainActivity?.finish()
    }

    companion object
}
