/*
 * Builds a map from alternating key and value arguments; for example (a, 1, b) gives {a=1,
 * b=null}.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.JGOExpressionContext

object MapBuildFunction : JsCallable {
    override fun call(context: JGOExpressionContext, args: List<Any?>): Any = buildMap {
        (0..args.lastIndex step 2).forEach { put(args[it], args.getOrNull(it + 1)) }
    }
}
