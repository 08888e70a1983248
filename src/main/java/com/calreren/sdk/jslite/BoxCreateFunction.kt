/*
 * Formats a stored money amount and currency as a currency string through the scene's localization
 * service, bound as a callable.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.infra.JGOLocale
import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.util.Money

class BoxCreateFunction(
    val scene: PrimitiveLookup,
    val descriptor: Money,
) : JsCallable {
    override fun call(callContext: JGOExpressionContext, args: List<Any?>): Any? {
        // An optional first argument is parsed as a locale; when it is absent, the session locale
        // from the format settings is used, which may itself be null.
        val locale = args.getOrNull(0)?.toString()?.let { JGOLocale.parse(it) }
        return scene.localization.formatCurrency(
            descriptor.amount,
            descriptor.currency,
            locale ?: scene.formatSettings?.session,
            false,
        )
    }
}
