/*
 * Runs a function defined in an expression by evaluating its body in a fresh visitor that shares
 * the defining visitor's delegate.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.JGOExpressionContext

class UserFunction(
    val visitor: JGOJSLiteVisitor,
    val parameterNames: List<String>,
    val body: JsLiteParser.SingleExpressionContext,
) : JsCallable {
    override fun call(callContext: JGOExpressionContext, args: List<Any?>): Any? {
        val functionDelegate = visitor.delegate
        // Parameters are bound by position: missing arguments become null, extra ones are ignored,
        // and with repeated names the last one wins through toMap.
        val functionVisitor = JGOJSLiteVisitor(functionDelegate, parameterNames.mapIndexed
            { i, name -> name to args.getOrNull(i) }.toMap())
        return functionVisitor.visit(body)
    }
}
