/*
 * Resolves script methods on numbers and Money values, and resolves the global conversion
 * functions. Numbers offer toLocaleString, toString and toFixed, while Money offers only
 * toLocaleString. Each method lookup returns a callable bound to the value. Any other value type,
 * token or global name raises JGOJsLookupError carrying that name.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.infra.LocaleManager
import com.calreren.sdk.infra.LocalizationProvider
import com.calreren.sdk.infra.SessionProvider
import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.util.Money

class PrimitiveLookup(
    val localization: LocalizationProvider,
    formatSettings: LocaleManager?,
) : JsPropertyResolver {
    val formatSettings: SessionProvider? = formatSettings

    override fun resolveProperty(value: Any?, token: String, context: JGOExpressionContext): Any? =
        when (value) {
            is Number ->
                when (token) {
                    "toLocaleString" ->
                        ToLocaleStringFunction(this, value)
                    "toString" -> NumberToRadixStringFunction(value)
                    "toFixed" -> NumberFormatFunction(value)
                    else -> throw JGOJsLookupError(token)
                }
            is Money -> when (token) {
                "toLocaleString" -> {
                    // Money formatting likewise receives this lookup along with the value.
                    BoxCreateFunction(this, value)
                }
                else -> throw JGOJsLookupError(token)
            }
            else -> throw JGOJsLookupError(token)
        }

    /**
     * Each known global name maps to a shared singleton object, so repeated lookups return the
     * same instance.
     */
    override fun resolveGlobal(context: JGOExpressionContext, name: String): Any? =
        when (name) {
            "Number" -> NumberFunction
            "parseFloat" -> ParseFloatFunction
            "parseInt" -> ParseIntFunction
            "Boolean" -> BooleanFunction
            else -> throw JGOJsLookupError(name)
        }
}
