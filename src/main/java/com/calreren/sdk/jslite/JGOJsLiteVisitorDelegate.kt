/*
 * Shared helpers for a JsLite expression visitor: error reporting that names the node and
 * attribute under evaluation, plus string-literal unescaping and argument spreading. reportError
 * throws when reportErrors is false and otherwise logs a content error; fail logs at error level
 * when reporting is on, and otherwise goes through reportError and throws. The context, property
 * resolver and operators are exposed for the visitor to use.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.util.ValueCoercion

class JGOJsLiteVisitorDelegate(
    val context: JGOExpressionContext,
    private val reportErrors: Boolean,
    private val logger: JGOLogger,
    val treeObjectLookup: JsPropertyResolver,
    val jsOperators: ExpressionOperators
) {
    /**
     * One call argument; ellipsis marks spread syntax, which expands the value into several
     * arguments.
     */
    data class Argument(val value: Any?, val ellipsis: Boolean)

    fun reportError(e: RuntimeException) {
        var toThrow = e
        val nodeData = context.topNode()
        /**
         * The wrapper keeps the original exception as its cause, so a failure in node X on
         * attribute text reads "Error evaluating X.text: " followed by the original message.
         */
        if (nodeData != null && context.topAttributeKey() != JGONodeAttributeKey.NONE) {
            toThrow = RuntimeException(
                "Error evaluating $nodeData.${context.topAttributeKey().jsonName}: ${e.message}",
                e
            )
        }
        if (!reportErrors) {
            throw toThrow
        }
        logger.reportError(JGOLogger.ReportedError.Severity.CONTENT, toThrow)
    }

    fun fail(message: String) {
        var toThrow = message
        val nodeData = context.topNode()
        if (nodeData != null && context.topAttributeKey() != JGONodeAttributeKey.NONE) {
            toThrow = "Error evaluating $nodeData.${context.topAttributeKey().jsonName}: $message"
        }
        if (reportErrors) {
            logger.e("JGOJsLite", null) { toThrow }
        } else {
            reportError(RuntimeException(toThrow))
        }
    }

    enum class AdditiveExpression {
        ADD, SUBTRACT
    }

    companion object {
        fun unescapeString(s: String): String {
            val result = StringBuilder()
            var escaping = false
            // Drops the first and last characters as the quotes, so inputs shorter than two
            // characters throw. For example, 'a\tb' yields a, tab, b, and any other escaped
            // character, such as a quote or a backslash, is kept as written.
            for (c in s.substring(1, s.length - 1)) {
                var cc = c
                if (escaping) {
                    cc = when (c) {
                        'n' -> '\n'
                        'r' -> '\r'
                        't' -> '\t'
                        'b' -> '\b'
                        else -> c
                    }
                    result.append(cc)
                    escaping = false
                } else if (c == '\\') {
                    escaping = true
                } else {
                    result.append(cc)
                }
            }
            return result.toString()
        }

        fun spreadArguments(arguments: List<Argument>?): List<Any?> {
            if (arguments == null) {
                return emptyList()
            }
            val result = mutableListOf<Any?>()
            arguments.forEach { argument ->
                val v = argument.value
                if (!argument.ellipsis) {
                    // listOf wraps the value so that a null or a list is added as one element.
                    result.addAll(listOf(v))
                } else {
                    // Lists are used directly, other values go through ValueCoercion.asSequence,
                    // and a null result throws.
                    val list = (v as? List<*>) ?: (ValueCoercion.asSequence(v)?.toList())
                        ?: throw UnsupportedOperationException("Spread syntax requires an Array or List")
                    result.addAll(list)
                }
            }
            return result
        }
    }
}
