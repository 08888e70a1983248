/*
 * Pairs a parse tree with its source text; each visit walks the tree with a fresh visitor that has
 * no locals, and toString returns the original expression.
 */
package com.calreren.sdk.parsers

import com.calreren.sdk.jslite.JGOJSLiteVisitor
import com.calreren.sdk.jslite.JsLiteParser as JGOJsAst
import com.calreren.sdk.jslite.JGOJsLiteVisitorDelegate

class ParsedExpression(
    val parseTree: JGOJsAst.ProgramContext,
    val expression: String
) : JsLiteParser.Visitor {
    override fun visit(delegate: JGOJsLiteVisitorDelegate): Any? {
        val visitor = JGOJSLiteVisitor(
            delegate = delegate,
            locals = mapOf()
        )
        return visitor.visit(parseTree)
    }

    override fun toString(): String {
        return expression
    }
}
