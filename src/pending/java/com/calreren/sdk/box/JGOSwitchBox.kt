package com.calreren.sdk.box

import com.calreren.sdk.box.params.JGONodeAttribute
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.JGONodeAttributeValueType
import com.calreren.sdk.network.models.JGOSwitchBoxModel
import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.ui.SwitchViewModel
import com.calreren.sdk.util.HexColor
import com.calreren.sdk.util.ValueCoercion

internal class JGOSwitchBox(
    params: JGOBox.Parameters<JGOSwitchBoxModel>
) : FormFieldBox<JGOSwitchBoxModel>(params), SwitchViewModel {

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
     * Any input becomes "true" or "false". Null or a value asBoolean cannot read gives "false", so
     * the stored value is never empty.
     */
    override fun transformValue(value: String?): String = (ValueCoercion.asBoolean(value) ?: false).toString()

    /**
     * Writes the same "true"/"false" text form that transformValue produces.
     */
    override fun setSwitchChecked(checked: Boolean) {
        setValue(checked.toString())
    }

    /**
     * Colours are kept as raw strings. Each is null when the model gives none, since there is no
     * default.
     */
    val onThumbColor = createAttribute(
        refModel = params.model.onThumbColor,
        attrKey = JGONodeAttributeKey.SWITCHBOX_ON_THUMB_COLOR,
        valueType = JGONodeAttributeValueType.StringType,
        defaultValueIfNull = null,
    )

    val offThumbColor = createAttribute(
        refModel = params.model.offThumbColor,
        attrKey = JGONodeAttributeKey.SWITCHBOX_OFF_THUMB_COLOR,
        valueType = JGONodeAttributeValueType.StringType,
        defaultValueIfNull = null,
    )

    val onTrackColor = createAttribute(
        refModel = params.model.onTrackColor,
        attrKey = JGONodeAttributeKey.SWITCHBOX_ON_TRACK_COLOR,
        valueType = JGONodeAttributeValueType.StringType,
        defaultValueIfNull = null,
    )

    val offTrackColor = createAttribute(
        refModel = params.model.offTrackColor,
        attrKey = JGONodeAttributeKey.SWITCHBOX_OFF_TRACK_COLOR,
        valueType = JGONodeAttributeValueType.StringType,
        defaultValueIfNull = null,
    )

    /**
     * Routes the four switch colour keys to their attributes. Every other key falls through to the
     * form-field lookup.
     */
    override fun findAttribute(attrKey: JGONodeAttributeKey): JGONodeAttribute<*, *> {
        return when (attrKey) {
            JGONodeAttributeKey.SWITCHBOX_ON_THUMB_COLOR -> onThumbColor
            JGONodeAttributeKey.SWITCHBOX_OFF_THUMB_COLOR -> offThumbColor
            JGONodeAttributeKey.SWITCHBOX_ON_TRACK_COLOR -> onTrackColor
            JGONodeAttributeKey.SWITCHBOX_OFF_TRACK_COLOR -> offTrackColor
            else -> super.findAttribute(attrKey)
        }
    }

    /**
     * Ignores the size spec and context. The switch always takes the platform's fixed switch size
     * from uiMetrics.
     */
    override fun measureWidth(size: ValueSpec?, context: JGOExpressionContext): Float {
        return params.environment.services.uiMetrics.switchSize().width
    }

    override fun measureHeight(size: ValueSpec, context: JGOExpressionContext): Float {
        return params.environment.services.uiMetrics.switchSize().height
    }
}
