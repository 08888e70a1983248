/*
 * Models a form switch whose value is stored as the text "true" or "false". transformValue
 * normalizes any incoming value, and setSwitchChecked writes the checked state back through
 * setValue. Four optional color attributes for the thumb and track in the on and off states are
 * built from the model, and findAttribute exposes them by key. The content size is fixed and
 * ignores layout input.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.JGONodeAttribute
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.JGONodeAttributeValueType
import com.calreren.sdk.network.models.JGOSwitchBoxModel
import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.ui.SwitchViewModel
import com.calreren.sdk.util.HexColor
import com.calreren.sdk.util.ValueCoercion

class JGOSwitchBox(
    params: JGOBox.Parameters<JGOSwitchBoxModel>
) : FormFieldBox(params), SwitchViewModel {

    data class Style(
        val onThumbColor: HexColor,
        val offThumbColor: HexColor,
        val onTrackColor: HexColor,
        val offTrackColor: HexColor,
    )

    enum class Orientation {
        VERTICAL,
        HORIZONTAL
    }

    /**
     * Any input that ValueCoercion cannot read as a boolean, including null, becomes "false", so
     * the value is always one of two strings.
     */
    override fun transformValue(value: String?): String = (ValueCoercion.asBoolean(value) ?: false).toString()

    override fun setSwitchChecked(checked: Boolean) {
        setValue(checked.toString())
    }

    /**
     * The colors are string attributes with a null default, so an absent model value leaves that
     * color unset.
     */
    val onThumbColor = createAttribute(
        model = params.model.onThumbColor,
        key = JGONodeAttributeKey.SWITCHBOX_ON_THUMB_COLOR,
        type = JGONodeAttributeValueType.StringType,
        defaultValue = null,
    )

    val offThumbColor = createAttribute(
        model = params.model.offThumbColor,
        key = JGONodeAttributeKey.SWITCHBOX_OFF_THUMB_COLOR,
        type = JGONodeAttributeValueType.StringType,
        defaultValue = null,
    )

    val onTrackColor = createAttribute(
        model = params.model.onTrackColor,
        key = JGONodeAttributeKey.SWITCHBOX_ON_TRACK_COLOR,
        type = JGONodeAttributeValueType.StringType,
        defaultValue = null,
    )

    val offTrackColor = createAttribute(
        model = params.model.offTrackColor,
        key = JGONodeAttributeKey.SWITCHBOX_OFF_TRACK_COLOR,
        type = JGONodeAttributeValueType.StringType,
        defaultValue = null,
    )

    /**
     * Only the four switch color keys are answered here; every other key falls through to
     * FormFieldBox.
     */
    override fun findAttribute(attrKey: JGONodeAttributeKey): JGONodeAttribute<*, *>? {
        return when (attrKey) {
            JGONodeAttributeKey.SWITCHBOX_ON_THUMB_COLOR -> onThumbColor
            JGONodeAttributeKey.SWITCHBOX_OFF_THUMB_COLOR -> offThumbColor
            JGONodeAttributeKey.SWITCHBOX_ON_TRACK_COLOR -> onTrackColor
            JGONodeAttributeKey.SWITCHBOX_OFF_TRACK_COLOR -> offTrackColor
            else -> super.findAttribute(attrKey)
        }
    }

    /**
     * Ignores the size spec and context. The switch always takes the fixed size of a Material
     * switch (track 34 x 20 dp plus 2 dp padding on each side).
     */
    override fun provideContentWidth(size: ValueSpec, context: JGOExpressionContext): Float = 38f

    /**
     * The height comes from the same sizing: a 20 dp track plus 2 dp padding above and below gives
     * 24.
     */
    override fun provideContentHeight(size: ValueSpec, context: JGOExpressionContext): Float = 24f
}
