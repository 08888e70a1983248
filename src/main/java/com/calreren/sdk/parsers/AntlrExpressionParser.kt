/*
 * Turns an expression string into a parse tree by running the lexer, a token stream and the
 * parser's program rule, then returns the tree with the source text. One listener is shared by
 * lexer and parser, so the first syntax error from either throws ParseCancellationException and no
 * partial tree is returned.
 */
package com.calreren.sdk.parsers

import com.calreren.sdk.jslite.JsLiteParser as JGOJsAst
import com.calreren.sdk.jslite.JsLiteLexer
import org.antlr.v4.runtime.ANTLRInputStream
import org.antlr.v4.runtime.BaseErrorListener
import org.antlr.v4.runtime.CommonTokenStream
import org.antlr.v4.runtime.RecognitionException
import org.antlr.v4.runtime.Recognizer
import org.antlr.v4.runtime.atn.PredictionMode
import org.antlr.v4.runtime.misc.ParseCancellationException

class AntlrExpressionParser : JsLiteParser {
    class SyntaxErrorListener : BaseErrorListener() {
        override fun syntaxError(
            recognizer: Recognizer<*, *>,
            offendingSymbol: Any?,
            line: Int,
            charPositionInLine: Int,
            msg: String?,
            e: RecognitionException?
        ) {
            throw ParseCancellationException("line $line:$charPositionInLine $msg")
        }
    }

    override fun parse(expression: String): ParsedExpression {
        val errorListener = SyntaxErrorListener()
        val input = ANTLRInputStream(expression)
        val lexer = JsLiteLexer(input)
        // Drops ANTLR's default console listener so errors reach only the throwing listener.
        lexer.removeErrorListeners()
        lexer.addErrorListener(errorListener)
        val tokens = CommonTokenStream(lexer)
        val parser = JGOJsAst(tokens)
            .apply {
                interpreter.predictionMode = PredictionMode.SLL
                removeErrorListeners()
                addErrorListener(errorListener)
            }
        val tree = parser.program()
        return ParsedExpression(tree, expression)
    }
}
