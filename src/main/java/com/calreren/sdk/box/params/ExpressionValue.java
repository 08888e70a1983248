/*
 * Produces a value of any type by evaluating against an expression context.
 */
package com.calreren.sdk.box.params;

import com.calreren.sdk.parsers.JGOExpressionContext;

public interface ExpressionValue {
    Object evaluate(JGOExpressionContext context);
}
