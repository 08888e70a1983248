/*
 * Represents a node attribute written as a caret-prefixed expression. The text is kept without the
 * caret for naming and for case-insensitive equality, and the parsed form is evaluated on each
 * computeValue call. When that gives nothing, the attribute's stored value is used instead.
 */
package com.calreren.sdk.box.params

import com.calreren.sdk.box.JGONode
import com.calreren.sdk.parsers.ExpressionParser
import com.calreren.sdk.parsers.JGOExpressionContext

/**
 * A node attribute defined using the form ^expression.
 */
class ExpressionParam<T, NodeT : JGONode>(
    value: String?,
    private val position: PositionValue,
    expressionParser: ExpressionParser,
) : NodeAttribute<T, NodeT> {
    /**
     * Null stays null, and only one leading caret is removed, so "^^a" becomes "^a".
     */
    val text = stripCaretPrefix(value)
    /**
     * Parsed from the raw value with the caret included, once per instance.
     */
    val parsedExpression = expressionParser.parse(value)

    override fun equals(other: Any?): Boolean = other is ExpressionParam<*, *> &&
        text.equals(other.text, ignoreCase = true)

    /**
     * Folds each char through upper then lower case, so strings that are equal under ignoreCase,
     * such as "Ab" and "aB", hash alike as equals requires.
     */
    override fun hashCode(): Int =
        text?.fold(0) { h, c -> 31 * h + c.uppercaseChar().lowercaseChar().code } ?: 0

    /**
     * A null or blank text gives an empty name; otherwise the caret is put back, so "x+1" gives
     * "^x+1".
     */
    override fun getAttributeName(): String = text?.takeUnless { it.isBlank() }?.let { "^$it" } ?: ""

    override fun getType(): PositionValue = position

    /**
     * A null parse or a null result falls back to attr.value. The casts to T are unchecked, so a
     * wrong type only surfaces where the result is later used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun computeValue(
        box: NodeT,
        attr: JGONodeAttribute<*, *>,
        context: JGOExpressionContext,
    ): T =
        (parsedExpression?.evaluateAttribute(context, attr.valueType, true) as T?)
            ?: attr.value as T

    companion object {
        /**
         * Strips out the "^" expression marker if present from the given string.
         */
        fun stripCaretPrefix(value: String?): String? = if (value != null && value.startsWith('^')) {
            value.substring(1)
        } else {
            value
        }

        /**
         * Prepends the "^" expression marker to the given string.
         */
        fun addCaretPrefix(value: String): String = if (!value.startsWith('^')) "^$value" else value
    }
}
