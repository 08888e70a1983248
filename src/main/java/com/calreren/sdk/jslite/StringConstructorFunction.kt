/*
 * Acts as the global String() callable, converting its first argument through
 * ValueCoercion.toJsonString; a missing argument is passed as null.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.util.ValueCoercion

val StringConstructorFunction = object : JsCallable {
    override fun call(callContext: JGOExpressionContext, args: List<Any?>): Any {
        return ValueCoercion.toJsonString(args.getOrNull(0)).toString()
    }
}
