package com.calreren.sdk.actiondata

import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.JGONodeAttributeValueType
import com.calreren.sdk.box.params.PositionValue
import com.calreren.sdk.network.models.JGOActionModel
import com.calreren.sdk.parsers.ExpressionParser
import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.util.TypeConverter

/**
 * Equality and hash use only model, so params that share a model are equal even if their box or
 * causeType differ.
 */
class ActionParams(
    val box: JGOBox,
    val model: JGOActionModel,
    val causeType: JGOCauseType,
    override val actionType: JGOActionType
) : ActionItem {
    /**
     * rawParamIndex is zero-based over the arguments after args[0]. For example, index 0 reads
     * args[1].
     */
    fun createValueProvider(
        rawParamIndex: Int,
    ): ValueProvider = ActionParamsFactory.create(
        model,
        rawParamIndex,
        box.params.sceneContext.environment.expressionParser,
        box.params.sceneContext.environment.typeConverter,
        box,
        lazyExpressionParsing = true
    )

    /**
     * The constant's ordinal is used as the index, so reordering that enum's constants changes
     * which argument is read.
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
            // An index past the end gives a null raw value instead of throwing. With args of size
            // 2, index 1 reads args[2], which is null.
            val raw = model.args.getOrElse(rawParamIndex + 1) { null }
            return when {
                // Strings accepted by PositionValue are evaluated as expressions against the box.
                // Anything else is converted directly with an empty context.
                raw is String && PositionValue.PositionValueParser.isValid(raw, JGONodeAttributeKey.NONE) -> {
                    // parsed on first use, then reused
                    var evaluator: ExpressionParser.Evaluator? = null
                    object : ValueProvider {
                        override fun <ValueT> getValue(type: JGONodeAttributeValueType<ValueT>): ValueT? {
                            // The parse result is cached. A null result is parsed again on the
                            // next call.
                            if (evaluator == null) {
                                evaluator = expressionParser.parse(raw)
                            }
                            // Evaluation runs on every call, so the value follows the current box
                            // state.
                            return evaluator?.evaluateAttribute(
                                JGOExpressionContext.forBox(box, JGONodeAttributeKey.NONE),
                                type,
                                lazyExpressionParsing
                            )
                        }
                    }
                }

                else -> {
                    object : ValueProvider {
                        override fun <ValueT> getValue(type: JGONodeAttributeValueType<ValueT>): ValueT? {
                            return type.convert(raw, typeConverter, JGOExpressionContext.EMPTY)
                        }
                    }
                }
            }
        }

        // Gives null when the model is null or its action type does not parse.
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
    }
}
