/*
 * Reads three positional parameters (axis, behavior and target box) and animates that box's
 * intrinsic width or height over 500 ms with ease-out. An axis other than the exact string
 * "horizontal" becomes vertical, and a behavior other than "open" or "close" becomes toggle. OPEN
 * animates toward the box's largest child extent on the chosen axis, evaluated in an empty
 * expression context. CLOSE and TOGGLE both pass 0f, and the last argument tells the animator
 * whether this is a toggle.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.box.JGOAnimator
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.parsers.JGOExpressionContext
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import com.calreren.sdk.box.params.JGONodeAttributeValueType

/**
 * Opens, closes or toggles an expando box.
 *
 * Parameters
 * - Axis: `vertical` (default) or `horizontal`
 * - Expando behavior: `toggle` (default), `open`, or `close`
 * - Target box
 */
class JGOADExpando(val params: ActionParams) : ActionHandler {

    companion object {
        enum class ExpandoAxis {
            /**
             * The box will expand vertically
             */
            VERTICAL,

            /**
             * The box will expand horizontally
             */
            HORIZONTAL;

            companion object
        }

        enum class ExpandoBehavior {
            /**
             * The boxes expandability will be toggled
             */
            TOGGLE,

            /**
             * The box will always expand
             */
            OPEN,

            /**
             * The box will always collapse
             */
            CLOSE;

            companion object
        }
    }

    override suspend fun perform(services: SdkServices) {
        // Matching is exact, so null, "vertical", "Horizontal" or any other string all give
        // VERTICAL.
        val axis: ExpandoAxis = when (params.createValueProvider(0).getValue(JGONodeAttributeValueType.StringType)) {
            "horizontal" -> ExpandoAxis.HORIZONTAL
            else -> ExpandoAxis.VERTICAL
        }
        val action: ExpandoBehavior = when (params.createValueProvider(1).getValue(JGONodeAttributeValueType.StringType)) {
            "open" -> ExpandoBehavior.OPEN
            "close" -> ExpandoBehavior.CLOSE
            else -> ExpandoBehavior.TOGGLE
        }
        // A missing box only logs at debug level, while a destroyed box logs an error. In both
        // cases nothing is animated.
        val box = params.createValueProvider(2).getValue(JGONodeAttributeValueType.BoxType)
        if (box == null) {
            services.logger.debug("ADExpando") { "Target box is null" }
            return
        }
        if (box.isDestroyed) {
            services.logger.error("ADExpando", null) { "Target box is destroyed: $box" }
            return
        }

        // For example, OPEN on the horizontal axis with a child extent that evaluates to 240
        // targets width 240f. TOGGLE also gets 0f here, and its true flag is passed separately
        // below.
        val newSize = when (action) {
            ExpandoBehavior.OPEN -> when (axis) {
                ExpandoAxis.HORIZONTAL -> box.maxChildExtentX.evaluate(JGOExpressionContext.EMPTY).toFloat()
                ExpandoAxis.VERTICAL -> box.maxChildExtentY.evaluate(JGOExpressionContext.EMPTY).toFloat()
            }
            else -> 0f
        }

        services.animator.animateBox(
            box,
            when (axis) {
                ExpandoAxis.HORIZONTAL -> JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_WIDTH
                ExpandoAxis.VERTICAL -> JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_HEIGHT
            },
            500.toDuration(DurationUnit.MILLISECONDS),
            JGOAnimator.AnimateEasing.EASE_OUT,
            null,
            newSize,
            action == ExpandoBehavior.TOGGLE,
        )
    }

    /**
     * Each call reads the box parameter again through a new provider, so the text shows the value
     * the provider gives at that moment.
     */
    override fun toString(): String = "EXPANDO>${params.createValueProvider(2).getValue(JGONodeAttributeValueType.BoxType)}"
}
