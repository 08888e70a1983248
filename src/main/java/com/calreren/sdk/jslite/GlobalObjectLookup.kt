package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.JGOExpressionContext

/**
 * Resolves the `Math` global object; property lookups on values are not supported here.
 */
val GlobalObjectLookup = object : JsPropertyResolver {
    // This resolver only supplies globals, so every property access through it throws.
    override fun resolveProperty(
        value: Any?,
        token: String,
        context: JGOExpressionContext,
    ): Any? = JsPropertyResolver.ErrorThrowers.throwPropertyNotFound(value, token, context)

    // Only `Math` is known. Any other name throws, so this never returns null.
    override fun resolveGlobal(context: JGOExpressionContext, name: String): Any? = when (name) {
        "Math" -> JsNamedObject("Math", MathFunctionLookup)
        else -> JsPropertyResolver.ErrorThrowers.throwGlobalNotDefined(name, context)
    }
}
