/*
 * Fires an action on a repeating delay while the box is visible and interaction is active. Changes
 * to duration, repeat or visibility all lead to reschedule, which cancels the running loop under
 * timerScope and starts a new one if the box is still live and visible. Each pass waits out the
 * duration, then waits for activeFlow to emit true, checks visibility again and enqueues
 * timerAction. dispose cancels timerScope itself.
 */
package com.calreren.sdk.box

import com.calreren.sdk.actiondata.ActionParams
import com.calreren.sdk.actiondata.JGOCauseType
import com.calreren.sdk.box.params.JGONodeAttribute
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.JGONodeAttributeValueType
import com.calreren.sdk.network.models.JGOTimerBoxModel
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.isActive

class JGOTimerBox(
    params: JGOBox.Parameters<JGOTimerBoxModel>
) : JGOBox(params) {
    companion object {
        /**
         * A missing duration falls back to 10, and reschedule reads it as seconds.
         */
        val durationValueType = JGONodeAttributeValueType.FiniteDoubleType.withDefault(10.0)
        val repeatValueType = JGONodeAttributeValueType.UIntType
    }

    /**
     * A child of the executor's background job, so tearing it down stops timers. cancelChildren leaves
     * this job usable for the next schedule.
     */
    val timerScope = SupervisorJob(params.scene.context.executor.backgroundScope.coroutineContext[Job])

    override fun dispose() {
        // A repeated call returns at once, so the scope is cancelled and the stop is logged only
        // once.
        if (disposed) return
        timerScope.cancel()
        params.scene.context.logger.log("JGOTimerBox", null) { "stopped; box=$this" }
        super.dispose()
    }

    val durationAttribute: JGONodeAttribute<Double, JGOBox> = createAttribute(
        model = params.model.duration,
        key = JGONodeAttributeKey.TIMERBOX_DURATION,
        type = durationValueType,
        defaultValue = 10.0
    )
    val repeatAttribute = createAttribute(
        model = params.model.repeat,
        key = JGONodeAttributeKey.TIMERBOX_REPEAT,
        type = repeatValueType,
        defaultValue = 1,
    )

    /**
     * The action is nullable; when it is null the loop still counts fires but enqueues nothing.
     */
    val timerAction: ActionParams? = ActionParams.createParams(
        sourceBox = this,
        model = params.model.action,
        causeType = JGOCauseType.CT_TIMER_FIRED,
    )

    override fun findAttribute(attrKey: JGONodeAttributeKey): JGONodeAttribute<*, *>? {
        return when (attrKey) {
            JGONodeAttributeKey.TIMERBOX_DURATION -> durationAttribute
            JGONodeAttributeKey.TIMERBOX_REPEAT -> repeatAttribute
            else -> super.findAttribute(attrKey)
        }
    }

    /**
     * A change to duration or repeat restarts the timer instead of reaching the superclass
     * handler, so the new value applies from a fresh delay.
     */
    override fun handleAttributeChange(key: JGONodeAttributeKey, silent: Boolean) {
        when (key) {
            JGONodeAttributeKey.TIMERBOX_DURATION,
            JGONodeAttributeKey.TIMERBOX_REPEAT -> reschedule()
            else -> super.handleAttributeChange(key, silent)
        }
    }

    override fun onVisibilityChanged() {
        reschedule()
        super.onVisibilityChanged()
    }

    fun reschedule() {
        // Old loops are cleared first, so a hidden or disposed box keeps no timer and repeated
        // calls never stack loops.
        timerScope.cancelChildren()
        if (disposed || !isEffectivelyVisible()) {
            return
        }

        // Negative durations clamp to zero: -2.0 becomes 0s, while 1.5 stays 1.5s.
        val duration = durationAttribute.currentValue.coerceAtLeast(0.0).toDuration(DurationUnit.SECONDS)
        val executor = params.scene.context.executor
        val numberOfRepeats = repeatAttribute.currentValue
        params.scene.context.logger.log("JGOTimerBox", null) {
            "scheduled; box=$this, duration=$duration, repeat=$numberOfRepeats, handler=$timerAction"
        }
        // The context pairs the foreground dispatcher with timerScope as its Job, which ties this
        // loop to the cancelChildren call above.
        executor.launchInBackground(executor.foregroundDispatcher + timerScope) {
            var repeatCount = 0
            // With repeat 0 the loop runs as long as the coroutine is active; otherwise it stops
            // once repeatCount reaches numberOfRepeats, so repeat 3 gives three fires.
            while (isActive && numberOfRepeats == 0 || repeatCount < numberOfRepeats) {
                delay(duration)
                // suspends until the visibility flow emits true
                params.scene.context.interactionState.activeFlow.takeWhile { !it }.collect()
                // The delay and the wait on activeFlow can both be long, so a box disposed or
                // hidden during them ends the loop without firing.
                if (disposed || !isEffectivelyVisible()) { break }
                params.scene.context.logger.log("JGOTimerBox", null) {
                    "fired; box=$this, repeatCount=$repeatCount, handler=$timerAction"
                }
                timerAction?.let { params.scene.context.actionQueue.enqueue(it) }
                repeatCount += 1
            }
        }
    }
}
