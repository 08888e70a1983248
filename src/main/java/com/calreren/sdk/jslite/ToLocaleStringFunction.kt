/*
 * Formats a bound number with digit grouping through the scene's localization service, using a
 * locale argument if one is given.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.infra.JGOLocale
import com.calreren.sdk.parsers.JGOExpressionContext

class ToLocaleStringFunction(
    val scene: PrimitiveLookup,
    val number: Number,
) : JsCallable {
    override fun call(callContext: JGOExpressionContext, args: List<Any?>): Any? {
        // When no locale argument is passed, the session locale from the format settings is used,
        // which may itself be null.
        val locale = args.getOrNull(0)?.toString()?.let { JGOLocale.parse(it) }
        return scene.localization.formatGroupedNumber(
            number,
            locale ?: scene.formatSettings?.session,
        )
    }
}
