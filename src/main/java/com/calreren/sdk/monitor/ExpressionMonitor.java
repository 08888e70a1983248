/*
 * Turns a JGOExpressionContext into a Timestamp, leaving the evaluation itself to each
 * implementation.
 */
package com.calreren.sdk.monitor;

import com.calreren.sdk.parsers.JGOExpressionContext;
import com.calreren.sdk.util.Timestamp;

public interface ExpressionMonitor {

    Timestamp evaluate(JGOExpressionContext context);
}
