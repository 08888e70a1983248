/*
 * Resolves properties on generic values and supports only toString, which returns a callable that
 * renders the value as JSON text. Every other property name, and every global name, goes to the
 * shared error helpers.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.util.ValueCoercion

object ObjectPropertyLookup : JsPropertyResolver {
    override fun resolveProperty(value: Any?, token: String, context: JGOExpressionContext): Any? =
        when (token) {
            "toString" -> ObjectToStringFunction(value)
            else -> with(JsPropertyResolver.ErrorThrowers) { throwPropertyNotFound(value, token, context) }
        }

    override fun resolveGlobal(context: JGOExpressionContext, name: String): Any? = with(JsPropertyResolver.ErrorThrowers) {
        throwGlobalNotDefined(name, context)
    }

    /**
     * The value is captured when the property is looked up, so the arguments given to call are
     * ignored.
     */
    private class ObjectToStringFunction(val value: Any?) : JsCallable {
        override fun call(context: JGOExpressionContext, args: List<Any?>): Any = "${ValueCoercion.toJsonString(value)}"
    }
}
