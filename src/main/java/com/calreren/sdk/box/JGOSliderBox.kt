/*
 * Models a slider form field whose settings come from JGOSliderBoxModel, each wrapped in a node
 * attribute that findAttribute exposes by key before deferring to the parent. A linked SliderView
 * drives it through setPosition, which maps a fraction of the track onto the range from minValue
 * to maxValue and hands the result to setValue as a string. transformValue parses an incoming
 * string, falls back to the minimum when it cannot, clamps it to the range and normalizes it. The
 * measured size is the thumb diameter in both directions.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.JGONodeAttribute
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.JGONodeAttributeValueType
import com.calreren.sdk.network.models.JGOSliderBoxModel
import com.calreren.sdk.network.models.JGOValueModel
import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.ui.NodeView
import com.calreren.sdk.ui.SliderViewModel
import com.calreren.sdk.ui.SliderView
import com.calreren.sdk.ui.ViewLinker
import com.calreren.sdk.util.HexColor
import com.calreren.sdk.util.ValueCoercion

/**
 * Inherits value storage from FormFieldBox and implements SliderViewModel so a slider view can
 * push positions into it.
 */
@Suppress("LongParameterList")
public class JGOSliderBox(params: JGOBox.Parameters<JGOSliderBoxModel>) :
	FormFieldBox(params), SliderViewModel {

    // An "auto" or missing value falls back to the slider default
    public var thumbRadius: JGONodeAttribute<Float, JGOBox> =
        createAttribute(
            params.model.thumbRadius?.takeIf { it.value != "auto" }
                ?: JGOValueModel(DEFAULT_THUMB_RADIUS),
            JGONodeAttributeKey.SLIDERBOX_THUMB_RADIUS,
            JGONodeAttributeValueType.UFloatType)

    /**
     * Follows the same rule as thumbRadius: a missing or "auto" height becomes 4.
     */
    public var trackHeight: JGONodeAttribute<Float, JGOBox> =
        createAttribute(
        	params.model.trackHeight?.takeIf { it.value != "auto" }
                ?: JGOValueModel(DEFAULT_TRACK_HEIGHT),
            JGONodeAttributeKey.SLIDERBOX_TRACK_HEIGHT,
            JGONodeAttributeValueType.UFloatType)

    /**
     * The colour attributes are plain strings with a null default, unlike the numeric attributes,
     * which take no fourth argument.
     */
    public var thumbColor: JGONodeAttribute<String?, JGOBox> =
        createAttribute(
        	params.model.thumbColor,
            JGONodeAttributeKey.SLIDERBOX_THUMB_COLOR,
            JGONodeAttributeValueType.StringType,
            null)

    public var minTrackColor: JGONodeAttribute<String?, JGOBox> =
        createAttribute(
        	params.model.minTrackColor,
            JGONodeAttributeKey.SLIDERBOX_MIN_TRACK_COLOR,
            JGONodeAttributeValueType.StringType,
            null)

    public var maxTrackColor: JGONodeAttribute<String?, JGOBox> =
        createAttribute(
        	params.model.maxTrackColor,
            JGONodeAttributeKey.SLIDERBOX_MAX_TRACK_COLOR,
            JGONodeAttributeValueType.StringType,
            null)

    /**
     * Held as finite doubles but read as Float in setPosition and transformValue, so those
     * calculations run at float precision.
     */
    public var minValue: JGONodeAttribute<Double, JGOBox> =
        createAttribute(
        	params.model.minValue,
            JGONodeAttributeKey.SLIDERBOX_MIN_VALUE,
            JGONodeAttributeValueType.FiniteDoubleType)

    public var maxValue: JGONodeAttribute<Double, JGOBox> =
        createAttribute(
        	params.model.maxValue,
            JGONodeAttributeKey.SLIDERBOX_MAX_VALUE,
            JGONodeAttributeValueType.FiniteDoubleType)

    public var steps: JGONodeAttribute<Int, JGOBox> =
        createAttribute(params.model.steps,
        JGONodeAttributeKey.SLIDERBOX_STEPS,
        JGONodeAttributeValueType.IntType)

    /**
     * Uses the general box orientation key rather than a slider-specific one, and stays a free
     * string rather than the Orientation enum.
     */
    public var orientation: JGONodeAttribute<String?, JGOBox> =
        createAttribute(params.model.orientation,
        JGONodeAttributeKey.BOX_ORIENTATION,
        JGONodeAttributeValueType.StringType,
        null)

    /**
     * Treats position as a fraction of the range: with min 0 and max 200, a position of 0.25 gives
     * 50. Nothing here clamps position, so 1.5 would give 300 before setValue.
     */
    override fun setPosition(position: Float) {
        val minV = minValue.currentValue.toFloat()
        val maxV = maxValue.currentValue.toFloat()
        val newValue = minV + (position * (maxV - minV))
        setValue(ValueCoercion.normalize(newValue).toString())
    }

    /**
     * Keys not handled here fall through to the parent, so the inherited box attributes still
     * resolve.
     */
    override fun findAttribute(attrKey: JGONodeAttributeKey): JGONodeAttribute<*, *>? {
        return when (attrKey) {
            JGONodeAttributeKey.SLIDERBOX_THUMB_RADIUS -> thumbRadius
            JGONodeAttributeKey.SLIDERBOX_THUMB_COLOR -> thumbColor
            JGONodeAttributeKey.SLIDERBOX_TRACK_HEIGHT -> trackHeight
            JGONodeAttributeKey.SLIDERBOX_MIN_TRACK_COLOR -> minTrackColor
            JGONodeAttributeKey.SLIDERBOX_MAX_TRACK_COLOR -> maxTrackColor
            JGONodeAttributeKey.SLIDERBOX_MIN_VALUE -> minValue
            JGONodeAttributeKey.SLIDERBOX_MAX_VALUE -> maxValue
            JGONodeAttributeKey.SLIDERBOX_STEPS -> steps
            JGONodeAttributeKey.BOX_ORIENTATION -> orientation
            else -> super.findAttribute(attrKey)
        }
    }

    /**
     * The cast throws ClassCastException if any view other than a SliderView is linked.
     */
    override fun setLinkedView(view: NodeView) = ViewLinker.bind(this, view as SliderView)

    /**
     * With min 0 and max 10, "15" becomes 10 and "abc" becomes 0. coerceIn throws
     * IllegalArgumentException when min is greater than max, so the range must not be inverted.
     */
    override fun transformValue(value: String?): String {
        val numeric = ValueCoercion.asFloat(value) ?: minValue.currentValue.toFloat()

        val min = minValue.currentValue.toFloat()
        val max = maxValue.currentValue.toFloat()

        return ValueCoercion.normalize(numeric.coerceIn(min, max)).toString()
    }

	/**
	 * The size argument is ignored; a thumb radius of 10 yields a width of 20.
	 */
	override fun provideContentWidth(
		size: ValueSpec,
		context: JGOExpressionContext
	): Float = thumbRadius.evaluate(context).toFloat() * 2

	/**
	 * Matches the width, so the box measures as a square of the thumb diameter.
	 */
	override fun provideContentHeight(
		size: ValueSpec,
		context: JGOExpressionContext
	): Float = thumbRadius.evaluate(context).toFloat() * 2

    /**
     * Holds resolved plain values for drawing, with a default range of 0 to 1.
     */
    public data class Style(
        val thumbRadius: Float,
        val trackHeight: Float,
        val thumbColor: HexColor,
        val minTrackColor: HexColor,
        val maxTrackColor: HexColor,
        val minValue: Float = 0f,
        val maxValue: Float = 1f,
        val steps: Int,
        val orientation: Orientation)

    public enum class Orientation { VERTICAL, HORIZONTAL }

    private companion object {
        // Material slider thumb radius and track height, in dp
        const val DEFAULT_THUMB_RADIUS = 10f
        const val DEFAULT_TRACK_HEIGHT = 4f
    }
}
