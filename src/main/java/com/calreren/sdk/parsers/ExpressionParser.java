/*
 * Parses template strings into ParsedExpression values. The nested Evaluator resolves typed node
 * attributes against an expression context.
 */
package com.calreren.sdk.parsers;

import com.calreren.sdk.box.params.JGONodeAttributeValueType;

public interface ExpressionParser {

    ExpressionParser2.ParsedExpression parse(String template);

    /**
     * T is fixed by the attribute's value type, so callers get a typed value without a cast.
     */
    interface Evaluator {
        <T> T evaluateAttribute(
                JGOExpressionContext expressionContext,
                JGONodeAttributeValueType<T> attr,
                boolean raw);

    }
}
