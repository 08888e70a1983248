package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.util.ValueCoercion

class JsStringSplit(val text: String) : JsCallable {
    override fun call(context: JGOExpressionContext, args: List<Any?>): Any? {
        val separator = args.getOrNull(0)?.toString()
        if (separator == null) {
            // JS returns array with entire string if separator is null/undefined
            return arrayOf(text)
        }

        if (separator == "") {
            // Returns single characters as an Array<Char>, while other paths return a List or an
            // Array<String>.
            return text.toCharArray().toTypedArray()
        }

        // A negative limit becomes 0 and yields an empty list. With no limit, the number of
        // pieces is not capped.
        val limit = ValueCoercion.asInteger(args.getOrNull(1))?.let { if (it < 0) 0 else it }

        return if (limit == 0) {
            emptyList<String>()
        } else {
            text.split(separator).let { if (limit == null) it else it.take(limit) }
        }
    }
}
