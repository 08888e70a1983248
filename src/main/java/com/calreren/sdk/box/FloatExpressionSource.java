/*
 * Supplies two float values, each computed on request from the same expression context.
 */
package com.calreren.sdk.box;

import com.calreren.sdk.parsers.JGOExpressionContext;

public interface FloatExpressionSource {
    float evaluateFirst(JGOExpressionContext context);

    float evaluateSecond(JGOExpressionContext context);
}
