/*
 * Resolves string members and the global String identifier. Member access works only on String
 * values, and each method name maps to a callable bound to that string, which the caller then
 * invokes with its arguments.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.JGOExpressionContext

val StringPropertyResolver = object : JsPropertyResolver {
    override fun resolveProperty(
        value: Any?,
        token: String,
        context: JGOExpressionContext,
    ): Any? {
        // Any non-string value, including null, throws a property-not-found error instead of
        // yielding null.
        val target = value.takeIf { it is String }?.let { it as String }
            ?: JsPropertyResolver.ErrorThrowers.throwPropertyNotFound(value, token, context)

        // Property access is not a call, so "length" is returned directly, while method names
        // return callables; "substring" and "slice" share one implementation, and unknown names
        // return null without throwing.
        return when (token) {
            "length" -> target.length
            "includes" -> StringIncludesFunction(target)
            "trim" -> JsStringTrim(target)
            "trimEnd" -> StringTrimFunction(target)
            "trimStart" -> TrimStringCallable(target)
            "substring", "slice" -> JsStringSubstring(target)
            "padEnd" -> StringPadEndFunction(target)
            "padStart" -> StringPadStartFunction(target)
            "startsWith" -> StringStartsWithFunction(target)
            "endsWith" -> StringEndsWithFunction(target)
            "lastIndexOf" -> StringLastIndexOfFunction(target)
            "indexOf" -> StringIndexOfFunction(target)
            "toLowerCase" -> JsStringToLowerCase(target)
            "toUpperCase" -> JsStringToUpperCase(target)
            "replace" -> StringReplaceFunction(target)
            "replaceAll" -> StringReplaceAllFunction(target)
            "split" -> JsStringSplit(target)
            else -> null
        }
    }

    // Only "String" is known as a global here; any other name throws a not-defined error.
    override fun resolveGlobal(context: JGOExpressionContext, name: String): Any? = when (name) {
        "String" -> StringConstructorFunction
        else -> JsPropertyResolver.ErrorThrowers.throwGlobalNotDefined(name, context)
    }
}
