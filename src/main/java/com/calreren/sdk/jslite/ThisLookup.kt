/*
 * Resolves the global name this to the context's top node. Properties are read only from
 * JsLiteObject values. Other values and other global names go to the shared error helpers.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.JGOExpressionContext

object ThisLookup : JsPropertyResolver {
    override fun resolveProperty(value: Any?, token: String, context: JGOExpressionContext): Any? {
        // Values that are not JsLiteObject are never read and go to throwPropertyNotFound.
        val obj = value as? JsLiteObject ?: with(JsPropertyResolver.ErrorThrowers) {
            throwPropertyNotFound(value, token, context)
        }
        return obj.getProperty(token)
    }

    override fun resolveGlobal(context: JGOExpressionContext, name: String): Any? {
        if (name != "this") {
            with(JsPropertyResolver.ErrorThrowers) {
                throwGlobalNotDefined(name, context)
            }
        }
        return context.topNode()
    }
}
