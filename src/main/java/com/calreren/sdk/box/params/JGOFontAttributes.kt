/*
 * Creates five font attributes on a box from the model spec, each with a value type that converts
 * raw values and supplies a default. getAttribute maps the five font keys to these attributes.
 * resolveParams evaluates all five in one context and packs them into a JGOFontParams.
 */
package com.calreren.sdk.box.params

import com.calreren.sdk.box.AttributeProvider
import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.network.models.JGOAbstractBoxModel
import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.util.JGOStringUtils

class JGOFontAttributes(box: JGOBox, spec: JGOAbstractBoxModel) : AttributeProvider {
    /**
     * Sizes use the UIntType conversion, with 12 as the default.
     */
    val fontSize: JGONodeAttribute<Int, JGOBox> =
        box.createAttribute(
            spec.fontSize,
            JGONodeAttributeKey.FONT_SIZE,
            FONT_SIZE_TYPE
        )

    /**
     * Family has no default; a null value becomes an empty list in resolveParams.
     */
    val fontFamily: JGONodeAttribute<String?, JGOBox> =
        box.createAttribute(
            spec.fontFamily,
            JGONodeAttributeKey.FONT_FAMILY,
            JGONodeAttributeValueType.StringType,
            null
        )

    val fontWeight: JGONodeAttribute<JGOFontParams.FontWeight, JGOBox> =
        box.createAttribute(
            spec.fontWeight,
            JGONodeAttributeKey.FONT_WEIGHT,
            FONT_WEIGHT_VALUE_TYPE
        )

    val fontStyle: JGONodeAttribute<JGOFontParams.FontStyle, JGOBox> =
        box.createAttribute(
            spec.fontStyle,
            JGONodeAttributeKey.FONT_STYLE,
            FONT_STYLE_VALUE_TYPE
        )

    val fontVariant: JGONodeAttribute<JGOFontParams.FontVariant, JGOBox> =
        box.createAttribute(
            spec.fontVariant,
            JGONodeAttributeKey.FONT_VARIANT,
            FONT_VARIANT_VALUE_TYPE
        )

    /**
     * Any key outside the five font keys gives null.
     */
    override fun getAttribute(attrKey: JGONodeAttributeKey): JGONodeAttribute<*, *>? = when(attrKey) {
        JGONodeAttributeKey.FONT_FAMILY -> fontFamily
        JGONodeAttributeKey.FONT_SIZE -> fontSize
        JGONodeAttributeKey.FONT_STYLE -> fontStyle
        JGONodeAttributeKey.FONT_WEIGHT -> fontWeight
        JGONodeAttributeKey.FONT_VARIANT -> fontVariant
        else -> null
    }

    fun resolveParams(context: JGOExpressionContext): JGOFontParams =
        JGOFontParams(
            family = fontFamily.evaluate(context)?.let(JGOStringUtils::splitCsv) ?: listOf(),
            weight = fontWeight.evaluate(context),
            style = fontStyle.evaluate(context),
            variant = fontVariant.evaluate(context),
            size = fontSize.evaluate(context)
        )

    private companion object {
        // Converts a value through toString and picks the first constant with a name equal to it,
        // ignoring case; a null value or no match gives null from the converter, and emptyValue is
        // passed as the type's default.
        fun <T : Enum<T>> namedEnumType(values: Array<T>, names: (T) -> Set<String>, emptyValue: T) =
            JGONodeAttributeValueType.DefaultedType(emptyValue) { value: Any? ->
                value?.toString()?.let { v -> values.firstOrNull { e -> names(e).any { it.equals(v, ignoreCase = true) } } }
            }

        val FONT_SIZE_TYPE =
            JGONodeAttributeValueType.UIntType.withDefault(12)

        // Weight matches any of its aliases: "heavy" and "Black" both give BLACK.
        val FONT_WEIGHT_VALUE_TYPE =
            namedEnumType(
                JGOFontParams.FontWeight.values(),
                { it.names },
                JGOFontParams.FontWeight.NORMAL
            )

        // Style and variant match only their single key, such as "small-caps".
        val FONT_STYLE_VALUE_TYPE =
            namedEnumType(
                JGOFontParams.FontStyle.values(),
                { setOf(it.key) },
                JGOFontParams.FontStyle.NORMAL
            )

        val FONT_VARIANT_VALUE_TYPE =
            namedEnumType(
                JGOFontParams.FontVariant.values(),
                { setOf(it.key) },
                JGOFontParams.FontVariant.NONE
            )
    }
}
