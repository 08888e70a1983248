/*
 * Builds the style attributes a box has from its model and answers lookups for them by key. Each
 * attribute is created through the box from the matching model field, with its own key and value
 * type. The colours stay strings until a resolve method evaluates them in an expression context
 * and parses them as hex colours. fgColor falls back to the box's contrast colour when no
 * foreground is set.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.JGONodeAttribute
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.JGONodeAttributeValueType
import com.calreren.sdk.network.models.JGOAbstractBoxModel
import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.util.HexColor

/** Colours, corner radius and rotation common to all boxes */
class JGOCommonStyleAttributes(private val box: JGOBox, spec: JGOAbstractBoxModel) : AttributeProvider {
    val backgroundColor: JGONodeAttribute<String?, JGOBox> =
        box.createAttribute(spec.color, JGONodeAttributeKey.BOX_COLOR, JGONodeAttributeValueType.StringType, null)
    val foregroundColor: JGONodeAttribute<String?, JGOBox> =
        box.createAttribute(spec.fgColor, JGONodeAttributeKey.BOX_FG_COLOR, JGONodeAttributeValueType.StringType, null)
    val borderColor: JGONodeAttribute<String?, JGOBox> =
        box.createAttribute(spec.borderColor, JGONodeAttributeKey.BOX_BORDER_COLOR, JGONodeAttributeValueType.StringType, null)
    /**
     * UFloatType for the radius and FiniteFloatType for the rotation pick how each value is
     * checked.
     */
    val cornerRadius: JGONodeAttribute<Float, JGOBox> =
        box.createAttribute(spec.cornerRadius, JGONodeAttributeKey.BOX_CORNER_RADIUS, JGONodeAttributeValueType.UFloatType)
    val rotation: JGONodeAttribute<Float, JGOBox> =
        box.createAttribute(spec.rotation, JGONodeAttributeKey.BOX_ROTATION, JGONodeAttributeValueType.FiniteFloatType)

    /**
     * Evaluated each time it is called, so the result follows the current context.
     */
    fun resolveBackgroundColor(context: JGOExpressionContext): HexColor? = HexColor.parseOrNull(backgroundColor.evaluate(context))

    /** The box's own foreground colour, null when none is set */
    fun resolveColor(context: JGOExpressionContext): HexColor? = HexColor.parseOrNull(foregroundColor.evaluate(context))

    /** The foreground colour, or a colour contrasting with the background when none is set */
    fun fgColor(context: JGOExpressionContext): HexColor = resolveColor(context) ?: box.contrastColor(context)

    /**
     * Only these five keys are answered here; any other key gives null, so the caller can look
     * elsewhere.
     */
    override fun getAttribute(attrKey: JGONodeAttributeKey): JGONodeAttribute<*, *>? = when (attrKey) {
        JGONodeAttributeKey.BOX_COLOR -> backgroundColor
        JGONodeAttributeKey.BOX_FG_COLOR -> foregroundColor
        JGONodeAttributeKey.BOX_BORDER_COLOR -> borderColor
        JGONodeAttributeKey.BOX_CORNER_RADIUS -> cornerRadius
        JGONodeAttributeKey.BOX_ROTATION -> rotation
        else -> null
    }
}
