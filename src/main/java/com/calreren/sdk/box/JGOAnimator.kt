/*
 * Animates numeric attributes of boxes. It handles two kinds: the four annulus geometry
 * attributes, and any box attribute that the box's layout helper can resolve. Each request
 * launches a foreground coroutine and then takes one mutex that both entry points share. Under
 * that lock it works out the start and end values. It either passes them to the FloatAnimator with
 * a per-frame callback, or writes the end value at once when the duration is too short or the
 * values are equal. Each written value is stored on the box, and the change is then signalled for
 * that attribute.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.ui.tasks.JGOExecutor
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.Job
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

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

    /**
     * Held while each request reads its start value and starts or applies its change, so these
     * steps of two requests never overlap.
     */
    private val sharedLock = Mutex()

    fun animateAnnulus(box: AnnulusBox, obsKey: JGONodeAttributeKey, d: Double) {
        if ( box.disposed ) return
        // Only the four annulus geometry keys are handled; any other key returns before a
        // coroutine is launched.
        if ( obsKey !== JGONodeAttributeKey.ANNULUSBOX_ARC &&
            obsKey !== JGONodeAttributeKey.ANNULUSBOX_START_ANGLE &&
            obsKey !== JGONodeAttributeKey.ANNULUSBOX_RADIUS &&
            obsKey !== JGONodeAttributeKey.ANNULUSBOX_THICKNESS ) return

        box.params.scene.context.executor.launch(JGOExecutor.Scope.FOREGROUND, EmptyCoroutineContext) {
            sharedLock.withLock {
                var to = d
                // The start value is read under the lock, so it reflects whatever value an earlier
                // request has already written.
                val from: Double = when (obsKey) {
                    JGONodeAttributeKey.ANNULUSBOX_ARC -> box.arc.currentValue
                    JGONodeAttributeKey.ANNULUSBOX_START_ANGLE -> box.startAngle.currentValue
                    JGONodeAttributeKey.ANNULUSBOX_RADIUS -> box.radius.currentValue
                    JGONodeAttributeKey.ANNULUSBOX_THICKNESS -> box.thickness.currentValue
                    else -> 0.0
                }

                // A non-finite target falls back to the attribute's default value
                if ( to.isInfinite() || to.isNaN() ) {
                    // Only start angle and arc are reset to their default here; for radius or
                    // thickness the non-finite target is kept as is.
                    if ( obsKey === JGONodeAttributeKey.ANNULUSBOX_START_ANGLE ) {
                        box.startAngle.setValueFromAny(box.startAngle.valueType.defaultValue())
                        to = box.startAngle.currentValue
                    }
                    else if ( obsKey === JGONodeAttributeKey.ANNULUSBOX_ARC ) {
                        box.arc.setValueFromAny(box.arc.valueType.defaultValue())
                        to = box.arc.currentValue
                    }
                }

                // animateChanges is read as a millisecond count. For example, 300 gives an eased
                // 300 ms run. A value of 50 or less, or a target equal to the start, writes the
                // target at once.
                val anim = box.animateChanges.currentValue.milliseconds
                if (anim > 50.milliseconds && from != to) {
                    this@JGOAnimator.animationExecutor.animate(
                        from.toFloat(),
                        to.toFloat(),
                        anim.inWholeMilliseconds,
                        JGOAnimator.AnimateEasing.EASE_IN_OUT,
                    ) {
                        // Each frame value from the animator is widened back to Double before it
                        // is applied.
                        applyAnnulusValue(box, obsKey, it.toDouble())
                    }
                }
                else {
                    applyAnnulusValue(box, obsKey, to)
                }
            }
        }
    }

    private fun applyAnnulusValue(box: AnnulusBox, obsKey: JGONodeAttributeKey, value: Double) {
        when (obsKey) {
            JGONodeAttributeKey.ANNULUSBOX_ARC -> box.arc.setValueFromAny(value)
            JGONodeAttributeKey.ANNULUSBOX_START_ANGLE -> box.startAngle.setValueFromAny(value)
            JGONodeAttributeKey.ANNULUSBOX_RADIUS -> box.radius.setValueFromAny(value)
            JGONodeAttributeKey.ANNULUSBOX_THICKNESS -> box.thickness.setValueFromAny(value)
            else -> {}
        }
        // The value is always stored, but an attribute update is queued only while the box has a
        // view.
        if (box.nodeView != null) {
            box.params.scene.context.actionQueue.scheduleAttributeUpdate(box, obsKey)
        }
    }

    fun animateBox(
        box: JGOBox,
        key: JGONodeAttributeKey,
        duration: Duration,
        easing: AnimateEasing,
        fromValue: Float?,
        toValue: Float,
        toggle: Boolean
    ): Job? {
        // A disposed box gets a warning and no job, so callers must handle a null return.
        if (box.disposed) {
            box.params.scene.context.logger.warn("JGOAnimator", null) { "Ignoring animation; box is destroyed" }
            return null
        }
        return box.params.scene.context.executor.launch(JGOExecutor.Scope.FOREGROUND, EmptyCoroutineContext) {
            sharedLock.withLock {
                // The layout helper turns the optional start value, the target and the toggle flag
                // into the concrete start and end values.
                val (from, to) = box.layoutHelper.resolveRange(key, fromValue, toValue, toggle)
                // Unlike the annulus path, exactly 50 ms still animates here. Shorter durations,
                // or equal ends, set the target directly and notify once.
                if (duration < 50.milliseconds || from == to) {
                    box.setAttribute(key, to)
                    box.handleAttributeChange(key, false)
                    return@withLock
                }

                animationExecutor.animate(from, to, duration.inWholeMilliseconds, easing) {
                    // Each frame both sets the attribute and reports the change, passing false as
                    // the second argument.
                    box.setAttribute(key, it.toDouble())
                    box.handleAttributeChange(key, false)
                }
            }
        }
    }
}
