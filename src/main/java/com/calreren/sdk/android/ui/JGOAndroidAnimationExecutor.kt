/*
 * Runs one float animation on Android's animator system and suspends the caller until it ends.
 * animate switches to the main dispatcher from AppThreads and builds a ValueAnimator from
 * startValue to endValue over durationMs. It maps the easing to an interpolator and forwards each
 * frame value to frameCallback through a FloatAnimatorListener. The coroutine resumes from the end
 * listener, so the call returns only after the animator reports its end.
 */
package com.calreren.sdk.android.ui

import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.animation.LinearInterpolator

import com.calreren.sdk.android.AppThreads
import com.calreren.sdk.box.FloatAnimator
import com.calreren.sdk.box.JGOAnimator

import kotlinx.coroutines.withContext

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class JGOAndroidAnimationExecutor(
    private val threads: AppThreads
) : FloatAnimator {

    override suspend fun animate(
        startValue: Float,
        endValue: Float,
        durationMs: Long,
        easing: JGOAnimator.AnimateEasing,
        frameCallback: (Float) -> Unit
    ) {
        // androids animator system must be manipulated on the ui thread
        withContext(threads.mainDispatcher) {
            val animator = ValueAnimator.ofFloat(startValue, endValue)
            animator.duration = durationMs
            // The when is used as an expression over the enum, so it must stay exhaustive; adding
            // an easing constant breaks compilation until it is mapped here.
            animator.interpolator = when (easing) {
                JGOAnimator.AnimateEasing.LINEAR -> LinearInterpolator()
                JGOAnimator.AnimateEasing.EASE_IN -> FastOutLinearInInterpolator()
                JGOAnimator.AnimateEasing.EASE_OUT -> LinearOutSlowInInterpolator()
                JGOAnimator.AnimateEasing.EASE_IN_OUT -> FastOutSlowInInterpolator()
            }
            animator.addUpdateListener(FloatAnimatorListener(frameCallback))
            suspendCoroutine<Unit> { continuation ->
                animator.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) =
                        continuation.resume(Unit)
                })
                animator.start()
            }
        }
    }
}
