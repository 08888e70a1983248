/*
 * Animates one attribute of a target box. It reads positional parameters, maps the attribute name
 * to a JGONodeAttributeKey and the easing name to an AnimateEasing, then calls
 * context.animator.animateBox. It does nothing if the target box is absent or the end value is
 * NaN, and it logs an error for an unknown attribute.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.box.JGOAnimator
import com.calreren.sdk.box.params.JGONodeAttributeKey
import kotlin.time.Duration.Companion.milliseconds

class JGOADAnimate(val params: ActionParams) : ActionHandler {
    /**
     * These are the positions passed to createValueProvider, so changing one changes which
     * parameter is read.
     */
    companion object {
        // Positional parameter indexes
        private const val TARGET = 0
        private const val ATTR = 1
        private const val END_VALUE = 2
        private const val START_VALUE = 3
        private const val DURATION = 4
        private const val TYPE = 5
        private const val WAIT = 6
    }

    override fun toString(): String {
        return "ANIMATE>${params.createValueProvider(TARGET).getBox()}"
    }

    override suspend fun perform(context: ActionContext) {
        // A missing target ends perform without logging anything.
        val target = params.createValueProvider(TARGET).getBox() ?: return
        val attr = params.createValueProvider(ATTR).getString()
        val key = JGONodeAttributeKey.fromString(attr)
        if (key == JGONodeAttributeKey.NONE) {
            context.logger.error("ADAnimate", null) { "Unknown attribute: $attr" }
        } else {
            val endValue = params.createValueProvider(END_VALUE).getFloat() ?: 0f
            // startValue stays nullable and reaches animateBox as null when absent, while a
            // missing end value becomes 0f.
            val startValue = params.createValueProvider(START_VALUE).getFloat()
            // The raw number is taken as milliseconds, so 250 becomes a 250 ms Duration and an
            // absent value gives zero.
            val duration = (params.createValueProvider(DURATION).getFloat() ?: 0f).toDouble().milliseconds
            // Any other name, including null, falls back to EASE_IN_OUT.
            val easing = when (params.createValueProvider(TYPE).getString()) {
                "linear" -> JGOAnimator.AnimateEasing.LINEAR
                "easeInQuad" -> JGOAnimator.AnimateEasing.EASE_IN
                "easeOutQuad" -> JGOAnimator.AnimateEasing.EASE_OUT
                else -> JGOAnimator.AnimateEasing.EASE_IN_OUT
            }
            val wait = params.createValueProvider(WAIT).getBoolean() ?: false
            // The elvis default only covers null, so a NaN end value is caught here and ends
            // perform without animating.
            if (endValue.isNaN()) {
                return
            } else {
                context.animator.animateBox(
                    box = target,
                    key = key,
                    duration = duration,
                    easing = easing,
                    fromValue = startValue,
                    toValue = endValue,
                    toggle = false
                )
            }
        }
    }
}
