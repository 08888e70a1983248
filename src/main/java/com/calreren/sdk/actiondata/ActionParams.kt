/*
 * Holds one action's model together with the box and cause that triggered it, and reads the
 * action's arguments through ValueProvider objects. Argument index i reads model.args[i + 1], so
 * no provider with a non-negative index reads args[0]. A string that PositionValue.isValid accepts
 * is parsed as an expression on first read and evaluated against the owning box. Any other value
 * is converted directly by the requested attribute type.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.box.JGOContentId
import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.JGONodeAttributeValueType
import com.calreren.sdk.box.params.PositionValue
import com.calreren.sdk.network.models.JGOActionModel
import com.calreren.sdk.parsers.ExpressionParser
import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.util.HexColor
import com.calreren.sdk.util.Timestamp
import com.calreren.sdk.util.JGOTypeConverter as TypeConverter
import com.calreren.sdk.util.ValueCoercion

class ActionParams(
    val box: JGOBox,
    val model: JGOActionModel,
    val causeType: JGOCauseType,
    override val actionType: JGOActionType
) : ActionItem {
    /**
     * The parser and type converter come from the box's scene context, so box.params.scene must be
     * reachable when this is called; expressions are evaluated with lazy parsing on.
     */
    fun createValueProvider(
        rawParamIndex: Int,
    ): ValueProvider = ActionParamsFactory.create(
        model,
        rawParamIndex,
        box.params.scene.context.expressionParser,
        box.params.scene.context.typeConverter,
        box,
        lazyExpressionParsing = true
    )

    /**
     * Uses the constant's ordinal as the argument index, so the enum's declaration order must
     * match the argument order; its first constant reads model.args[1].
     */
    fun <T : Enum<T>> providerFor(
        enum: T
    ): ValueProvider = createValueProvider(enum.ordinal)

    companion object ActionParamsFactory {
        fun create(
            model: JGOActionModel,
            rawParamIndex: Int,
            expressionParser: ExpressionParser,
            typeConverter: TypeConverter,
            box: JGOBox?,
            lazyExpressionParsing: Boolean,
        ): ValueProvider {
            // Example: rawParamIndex 0 reads args[1]; an index past the end gives null instead of
            // throwing.
            val raw = model.args.getOrElse(rawParamIndex + 1) { null }
            return when {
                raw is String && PositionValue.isValid(raw, JGONodeAttributeKey.NONE) -> {
                    // parsed on first use, then reused
                    var evaluator: ExpressionParser.Evaluator? = null
                    object : ValueProvider {
                        override fun <ValueT> getValue(type: JGONodeAttributeValueType<ValueT>): ValueT? {
                            // If parse returns null, the field stays null and parsing is tried
                            // again on the next read.
                            if (evaluator == null) {
                                evaluator = expressionParser.parse(raw)
                            }
                            // With a box, the expression sees that box under
                            // JGONodeAttributeKey.NONE; without one it is evaluated against the
                            // empty context.
                            return evaluator?.evaluateAttribute(
                                box?.let { JGOExpressionContext(listOf(it to JGONodeAttributeKey.NONE), emptyMap()) } ?: JGOExpressionContext.EMPTY,
                                type,
                                lazyExpressionParsing
                            )
                        }
                    }
                }

                else -> {
                    object : ValueProvider {
                        override fun <ValueT> getValue(type: JGONodeAttributeValueType<ValueT>): ValueT? {
                            // Literal values, null included, go straight to the type's parse with
                            // no box context.
                            return type.parse(raw, typeConverter, JGOExpressionContext.EMPTY)
                        }
                    }
                }
            }
        }

        // Returns null when the model is null or model.actionType() is null; otherwise the params
        // carry that type.
        fun createParams(sourceBox: JGOBox, model: JGOActionModel?, causeType: JGOCauseType): ActionParams? {
            return model?.actionType()?.let {
                ActionParams(
                    box = sourceBox,
                    model = model,
                    causeType = causeType,
                    actionType = it,
                )
            }
        }
    }

    /**
     * Equality and hashCode look only at model, so two params with the same model but a different
     * box or cause type compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActionParams) return false
        if (model != other?.model) return false
        return true
    }

    override fun hashCode(): Int {
        return model.hashCode()
    }

    interface ValueProvider {
        /**
         * Returns this param's value as the given type.
         */
        fun <T> getValue(type: JGONodeAttributeValueType<T>): T?

        fun getString(): String? = getValue(JGONodeAttributeValueType.StringType)
        /**
         * The numeric and boolean getters read the raw value as AnyType and let ValueCoercion
         * convert it, instead of asking the attribute type to parse it.
         */
        fun getBoolean(): Boolean? = ValueCoercion.asBoolean(getValue(JGONodeAttributeValueType.AnyType))
        fun getInt(): Int? = ValueCoercion.asInteger(getValue(JGONodeAttributeValueType.AnyType))
        fun getDouble(): Double? = ValueCoercion.asDouble(getValue(JGONodeAttributeValueType.AnyType))
        fun getFloat(): Float? = ValueCoercion.asFloat(getValue(JGONodeAttributeValueType.AnyType))
        fun getBox(): JGOBox? = getValue(JGONodeAttributeValueType.BoxType)
        fun getList(): List<Any?>? = getValue(JGONodeAttributeValueType.ListType)
        fun getColor(): HexColor? = HexColor.parseOrNull(getString())
        fun getTimestamp(): Timestamp? = getValue(JGONodeAttributeValueType.MonitorType(null))
        fun getSceneId(): JGOSceneId? = JGOSceneId.parseOrNull(getString())
        /**
         * A blank or missing string gives null rather than an empty content id.
         */
        fun getContentId(): JGOContentId? = getString()?.takeIf { it.isNotBlank() }?.let { JGOContentId(it) }

        /** A list value gives its entries as strings; any other value gives a one-entry list. */
        fun getStringList(): List<String> = when (val value = getValue(JGONodeAttributeValueType.AnyType)) {
            // Entries whose JSON string conversion is null are dropped, so the result can be
            // shorter than the source list.
            null -> emptyList()
            is List<*> -> value.mapNotNull { ValueCoercion.toJsonString(it) }
            else -> listOfNotNull(ValueCoercion.toJsonString(value))
        }
    }
}
