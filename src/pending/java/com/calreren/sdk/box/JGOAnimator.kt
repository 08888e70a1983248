package com.calreren.sdk.box

import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.ui.tasks.JGOExecutor
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.sync.withLock

/**
 * Runs attribute transitions on the runtime's foreground executor while holding the shared lock;
 * FloatAnimator produces the intermediate values.
 */
class JGOAnimator(
    private val animationExecutor: FloatAnimator
) {
    enum class AnimateEasing {
        LINEAR, EASE_IN, EASE_OUT, EASE_IN_OUT;

        companion object
    }

    enum class AnimateAttribute {
        ANIMATE_ATTR_LEFT, ANIMATE_ATTR_TOP, ANIMATE_ATTR_WIDTH, ANIMATE_ATTR_HEIGHT,
        ANIMATE_ATTR_OPACITY;

        companion object
    }

    companion object

    fun animateAnnulus(box: AnnulusBox, obsKey: JGONodeAttributeKey, d: Double) {
        if ( box.disposed ) return
        // Only the four annulus geometry keys are animated; any other key returns without
        // scheduling work.
        if ( obsKey !== JGONodeAttributeKey.ANNULUSBOX_ARC &&
            obsKey !== JGONodeAttributeKey.ANNULUSBOX_START_ANGLE &&
            obsKey !== JGONodeAttributeKey.ANNULUSBOX_RADIUS &&
            obsKey !== JGONodeAttributeKey.ANNULUSBOX_THICKNESS ) return

        box.params.context.runtime.executor.launch(JGOExecutor.Scope.FOREGROUND, EmptyCoroutineContext) {
            // The start value is read under the same lock as the writes, so it matches the value
            // other writers see.
            box.params.context.runtime.sharedLock.withLock {
                var to = d
                val from: Double = when (obsKey) {
                    JGONodeAttributeKey.ANNULUSBOX_ARC -> box.arc.get()
                    JGONodeAttributeKey.ANNULUSBOX_START_ANGLE -> box.startAngle.get()
                    JGONodeAttributeKey.ANNULUSBOX_RADIUS -> box.radius.get()
                    JGONodeAttributeKey.ANNULUSBOX_THICKNESS -> box.thickness.get()
                    else -> 0.0
                }

                // A non-finite target falls back to the attribute's default value
                if ( to.isInfinite() || to.isNaN() ) {
                    // Only start angle and arc are reset. set(null) restores the attribute's
                    // default, which is then read back as the new target.
                    if ( obsKey === JGONodeAttributeKey.ANNULUSBOX_START_ANGLE ) {
                        box.startAngle.set(null)
                        to = box.startAngle.get()
                    }
                    else if ( obsKey === JGONodeAttributeKey.ANNULUSBOX_ARC ) {
                        box.arc.set(null)
                        to = box.arc.get()
                    }
                }

                // animateChanges is read as milliseconds. A duration of exactly 50 ms applies the
                // target at once here, while animateBox still animates it.
                val anim = box.animateChanges.get().milliseconds
                if (anim > 50.milliseconds && from != to) {
                    this@JGOAnimator.animationExecutor.animate(
                        from = from.toFloat(),
                        to = to.toFloat(),
                        durationMs = anim.inWholeMilliseconds,
                        easing = JGOAnimator.AnimateEasing.EASE_IN_OUT,
                        callback = {
                            applyAnnulusValue(box, obsKey, it.toDouble())
                        }
                    )
                }
                else {
                    // Covers short durations and unchanged values, so the observers get one direct
                    // write.
                    applyAnnulusValue(box, obsKey, to)
                }
            }
        }
    }

    private fun applyAnnulusValue(box: AnnulusBox, obsKey: JGONodeAttributeKey, value: Double) {
        when (obsKey) {
            JGONodeAttributeKey.ANNULUSBOX_ARC -> box.arc.set(value)
            JGONodeAttributeKey.ANNULUSBOX_START_ANGLE -> box.startAngle.set(value)
            JGONodeAttributeKey.ANNULUSBOX_RADIUS -> box.radius.set(value)
            JGONodeAttributeKey.ANNULUSBOX_THICKNESS -> box.thickness.set(value)
            else -> {}
        }
    }

    /**
     * The layout helper resolves the fromValue and toggle handling into a concrete from/to pair
     * before timing is checked.
     */
    fun animateBox(
        box: JGOBox,
        key: JGONodeAttributeKey,
        duration: Duration,
        easing: AnimateEasing,
        fromValue: Float?,
        toValue: Float,
        toggle: Boolean
    ) {
        if (box.disposed) {
            box.params.context.runtime.logger.w("JGOAnimator", null) { "Ignoring animation; box is destroyed" }
            return
        }
        box.params.context.runtime.executor.launch(JGOExecutor.Scope.FOREGROUND, EmptyCoroutineContext) {
            box.params.context.runtime.sharedLock.withLock {
                val (from, to) = box.layoutHelper.resolveRange(key, fromValue, toValue, toggle)
                // Below 50 ms, or with equal endpoints, the end value is applied in one step with
                // no animation.
                if (duration < 50.milliseconds || from == to) {
                    box.onAttributeChanged(key, to)
                    return@withLock
                }

                animationExecutor.animate(
                    from = from,
                    to = to,
                    durationMs = duration.inWholeMilliseconds,
                    easing = easing,
                    callback = {
                        box.onAttributeChanged(key, it.toDouble())
                    }
                )
            }
        }
    }
}
