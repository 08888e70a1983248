/*
 * A node holding a variable's default value, bound from the value model with the given expression
 * parser, that reports the context it was built with as its environment.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.JGONodeAttribute
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.network.models.JGOValueModel
import com.calreren.sdk.parsers.ExpressionParser

class VariableBox(
    model: JGOValueModel,
    private val nodeContext: BoxContext,
    expressionParser: ExpressionParser,
) : JGONode() {
    override fun environment(): BoxContext = nodeContext
    /**
     * Built once from the model; later changes arrive only through setAttribute below.
     */
    val defaultValue: JGONodeAttribute<Any?, VariableBox> = defaultAttribute(
        model,
        JGONodeAttributeKey.VARIABLE_DEFAULTVALUE,
        expressionParser,
    )

    /**
     * A change to the default-value key sets the attribute with newValue. Every
     * other key is ignored.
     */
    override fun setAttribute(attrKey: JGONodeAttributeKey, newValue: Any?) {
        when (attrKey) {
            JGONodeAttributeKey.VARIABLE_DEFAULTVALUE -> defaultValue.setValueFromAny(newValue)
            else -> Unit // no-op
        }
    }
}
