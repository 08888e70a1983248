/*
 * Builds the expression-evaluation object graph once at construction and hands every parse call to
 * the resulting evaluator. One type converter, one lookup chain and one operator set are shared by
 * the special-function lookup and the evaluator, so values are converted and resolved the same way
 * in both. The composite lookup starts with only the primitive lookup and gets its other handlers
 * after the objects that depend on it exist.
 */
package com.calreren.sdk.parsers

import com.calreren.sdk.infra.DeviceInfoProvider2
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.infra.LocaleManager
import com.calreren.sdk.infra.LocalizationProvider
import com.calreren.sdk.infra.ValueParserHolder
import com.calreren.sdk.jslite.CompositeLookup
import com.calreren.sdk.jslite.ExpressionOperators
import com.calreren.sdk.jslite.JGOSpecialFunctionLookup
import com.calreren.sdk.jslite.PrimitiveLookup
import com.calreren.sdk.jslite.ScopeLookup
import com.calreren.sdk.monitor.ContentReadFilter
import com.calreren.sdk.monitor.CurrentTimeProvider
import com.calreren.sdk.util.JGOTypeConverter as TypeConverter

class ExpressionService(
    logger: JGOLogger,
    localization: LocalizationProvider,
    timeProvider: CurrentTimeProvider,
    versionProvider: DeviceInfoProvider2,
    parser: JsLiteParser,
    contentReadFilter: ContentReadFilter,
    localeManager: LocaleManager,
    scopeLookup: ScopeLookup
) : ExpressionParser {
    private val evaluator: ExpressionParser2

    init {
        val typeConverter = TypeConverter(ValueParserHolder(), logger)
        val serialization = JGOJsonSerialization(logger)
        val primitiveLookup = PrimitiveLookup(localization, localeManager)
        // The special-function lookup receives this same composite as its object lookup, and the
        // composite later lists it as a handler, so the two refer to each other.
        val expressionLookup = CompositeLookup(primitiveLookup)
        val operators = ExpressionOperators(localization, typeConverter, localeManager)
        val special = JGOSpecialFunctionLookup(
            treeObjectLookup = expressionLookup,
            contentReadProvider = contentReadFilter,
            clock = timeProvider,
            platform = versionProvider,
            json = serialization,
            jsOperators = operators,
            localization = localization,
            valueConverter = typeConverter,
            localeProvider = localeManager
        )
        this.evaluator = ExpressionParser2(
            parser = parser,
            errors = logger,
            scope = operators,
            environment = expressionLookup,
            specialFunctions = special,
            converter = typeConverter
        )

        // Appended after construction because the special-function lookup needs the composite
        // first; special functions are added before scopeLookup.
        expressionLookup.handlers.add(special)
        expressionLookup.handlers.add(scopeLookup)
    }

    /**
     * Parses the expression with the underlying evaluator.
     */
    override fun parse(expression: String) = evaluator.parseExpression(expression)
}
