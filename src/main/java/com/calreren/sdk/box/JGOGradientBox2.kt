/*
 * Defines a box that always draws a background gradient between a start and an end color, each
 * with its own opacity, all read from the model as evaluatable attributes. findAttribute exposes
 * the four gradient attributes by key and leaves every other key to the parent class.
 * contrastColor evaluates both color expressions in a given context, averages their luminance and
 * picks one of two fixed colors to draw over the gradient.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.JGONodeAttribute
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.JGONodeAttributeValueType
import com.calreren.sdk.network.models.JGOBaseGradientBoxModel
import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.util.CommonTimes
import com.calreren.sdk.util.HexColor

abstract class JGOGradientBox2(
    params: JGOBox.Parameters<out JGOBaseGradientBoxModel>
) : JGOBox(params) {
    companion object {
        /**
         * Range type shared by both opacity attributes, bounding values to 0.0 through 1.0.
         */
        val OPACITY_RANGE = JGONodeAttributeValueType.DoubleWithinRangeType(0.0, 1.0, 1.0)
    }

    val startColor = createAttribute(
        model = params.model.startColor,
        key = JGONodeAttributeKey.GRADIENTBOX_START_COLOR,
        type = JGONodeAttributeValueType.StringType,
        defaultValue = "#ffffff"
    )

    val startOpacity = createAttribute(
        model = params.model.startOpacity,
        key = JGONodeAttributeKey.GRADIENTBOX_START_OPACITY,
        type = OPACITY_RANGE
    )

    val endColor = createAttribute(
        model = params.model.endColor,
        key = JGONodeAttributeKey.GRADIENTBOX_END_COLOR,
        type = JGONodeAttributeValueType.StringType,
        defaultValue = "#000000"
    )

    val endOpacity = createAttribute(
        model = params.model.endOpacity,
        key = JGONodeAttributeKey.GRADIENTBOX_END_OPACITY,
        type = OPACITY_RANGE,
        defaultValue = OPACITY_RANGE.default!!
    )

    /**
     * A subclass that overrides this must still delegate here, or the four gradient keys stop
     * resolving.
     */
    override fun findAttribute(
        attrKey: JGONodeAttributeKey
    ): JGONodeAttribute<*, *>? = when (attrKey) {
        JGONodeAttributeKey.GRADIENTBOX_START_COLOR -> startColor
        JGONodeAttributeKey.GRADIENTBOX_START_OPACITY -> startOpacity
        JGONodeAttributeKey.GRADIENTBOX_END_COLOR -> endColor
        JGONodeAttributeKey.GRADIENTBOX_END_OPACITY -> endOpacity
        else -> super.findAttribute(attrKey)
    }

    final override fun hasBackground(): Boolean = true

    /**
     * An unparseable start color counts as CommonTimes.third and an unparseable end color as
     * CommonTimes.second. For luminances 0.8 and 0.4 the average is 0.6, which is above 0.5, so
     * CommonTimes.second is returned. An average of exactly 0.5 gives CommonTimes.third.
     */
    final override fun contrastColor(context: JGOExpressionContext): HexColor {
        val averageLuminance = (
            HexColor.parseOrNull(startColor.evaluate(context)) ?: CommonTimes.third
            ).luminance() + (HexColor.parseOrNull(endColor.evaluate(context)) ?: CommonTimes.second).luminance()
        return if (averageLuminance / 2 > 0.5f) {
            // dark
            CommonTimes.second
        } else {
            // light
            CommonTimes.third
        }
    }
}
