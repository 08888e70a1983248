/*
 * Resolves the path string arg on each element; a JGOJsLookupError gives null after being
 * reported.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.parsers.JGOExpressionContext

class FieldLookupFunction(
    private val lookup: JGOSpecialFunctionLookup,
    private val arg: Any,
    private val context: JGOExpressionContext
) : (Any?) -> Any? {
    override fun invoke(v: Any?): Any? = try {
        JsPropertyResolver.resolvePath(lookup.treeObjectLookup, v, arg as String, context)
    } catch (ex: JGOJsLookupError) {
        // Reporting is skipped silently when the top node, its context or its logger is null.
        context.topNode()?.context?.logger?.report(JGOLogger.ReportedError.Severity.CONTENT, ex)
        null
    }
}
