/*
 * Passes each animation frame's value, cast to Float, to the callback, so an animator of non-float
 * values fails the cast.
 */
package com.calreren.sdk.android.ui

import android.animation.ValueAnimator

class FloatAnimatorListener(private val callback: (Float) -> Unit) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        callback(animator.animatedValue as Float)
    }
}
