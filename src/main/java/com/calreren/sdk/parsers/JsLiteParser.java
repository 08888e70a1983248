/*
 * Parses a JsLite expression string into a ParsedExpression. Its Visitor hands a
 * JGOJsLiteVisitorDelegate to each visit.
 */
package com.calreren.sdk.parsers;

import com.calreren.sdk.jslite.JGOJsLiteVisitorDelegate;

public interface JsLiteParser {

    ParsedExpression parse(String expression) throws Throwable;

    interface Visitor {
        Object visit(JGOJsLiteVisitorDelegate delegate);

    }
}
