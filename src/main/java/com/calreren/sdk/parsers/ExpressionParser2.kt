/*
 * Turns expression text into reusable evaluators. parseExpression cleans the text and parses it
 * once into a tree. Each ParsedExpression then walks that tree with a fresh visitor built from the
 * shared logger, lookup and operators. Failures are logged instead of thrown: parsing yields null,
 * and a failed evaluation passes null to the converter.
 */
package com.calreren.sdk.parsers

import com.calreren.sdk.box.params.JGONodeAttributeValueType
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.infra.JGOLogger.ReportedError.Severity
import com.calreren.sdk.jslite.CompositeLookup
import com.calreren.sdk.jslite.ExpressionOperators
import com.calreren.sdk.jslite.JGOJsLiteVisitorDelegate
import com.calreren.sdk.jslite.JGOJsLookupError
import com.calreren.sdk.jslite.JGOSpecialFunctionLookup
import com.calreren.sdk.util.JGOTypeConverter as TypeConverter

class ExpressionParser2(
    private val parser: JsLiteParser,
    private val errors: JGOLogger,
    private val scope: ExpressionOperators,
    private val environment: CompositeLookup,
    @Suppress("UNUSED_PARAMETER")
    specialFunctions: JGOSpecialFunctionLookup,
    private val converter: TypeConverter
) : ExpressionParser {
    /**
     * Keeps one parse tree, so the text is parsed once and can be evaluated many times against
     * different contexts.
     */
    inner class ParsedExpression(
        private val parseTree: JsLiteParser.Visitor
    ) : ExpressionParser.Evaluator {
        override fun <T> evaluateAttribute(
            context: JGOExpressionContext,
            expectedValueType: JGONodeAttributeValueType<T>,
            reportErrors: Boolean
        ): T {
            // A new visitor is built for each call, so the context and reportErrors flag belong to
            // this evaluation alone.
            val visitor = JGOJsLiteVisitorDelegate(
                context = context,
                reportErrors = reportErrors,
                logger = errors,
                treeObjectLookup = environment,
                jsOperators = scope
            )

            // Lookup errors go to fail with their message and other runtime errors go to
            // reportError. Either way the value becomes null and still goes through convert.
            val value: Any? = try {
                parseTree.visit(visitor)
            } catch (error: JGOJsLookupError) {
                visitor.fail(error.message)
                null
            } catch (error: RuntimeException) {
                visitor.reportError(error)
                null
            }
            return expectedValueType.convert(value, converter, context)
        }
    }

    override fun parse(data: String?): ParsedExpression? = parseExpression(data)

    fun parseExpression(data: String?): ParsedExpression? {
        var input = data ?: return null
        // The caret is removed before trimming, so "^ a" becomes "a", but " ^a" keeps its caret.
        if (input.startsWith("^")) {
            input = input.substring(1)
        }

        input = input.trim()
        if (input.isBlank()) {
            return null
        }
        // Any Throwable from the parser is reported with CONTENT severity and yields null, just as
        // null or blank input does.
        return try {
            ParsedExpression(parseTree = parser.parse(input))
        } catch (error: Throwable) {
            errors.report(
                Severity.CONTENT,
                RuntimeException("Couldn't parse {{ $input }}: ${error.message}")
            )
            null
        }
    }

}
