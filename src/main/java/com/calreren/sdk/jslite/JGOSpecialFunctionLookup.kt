/*
 * Exposes a fixed table of global helper functions to a small expression language and resolves
 * them by name. Both lookup entry points, property access on a box or on null and direct global
 * lookup, go through one dispatcher. That dispatcher returns a JsCallable that the evaluator later
 * invokes with the current expression context and the argument list. The callables share the
 * injected clock, converters, localization and session providers, so date, number and phone output
 * follow the current session's locale. Collection helpers share three pieces: coercion, field
 * selection and sequence wrapping. Filtering is built by combining a value transform with an
 * operator predicate.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.box.JGOTextBox
import com.calreren.sdk.box.MonitoredVariableBox
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.infra.JGOPhoneNumberFormat
import com.calreren.sdk.infra.LocalizationProvider
import com.calreren.sdk.infra.SessionProvider
import com.calreren.sdk.jslite.JGOSpecialFunctionLookup.Companion.CoerceTarget
import com.calreren.sdk.monitor.ContentReadProvider
import com.calreren.sdk.monitor.ExpressionMonitor
import com.calreren.sdk.monitor.JGOVariable2 as JGOVariable
import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.parsers.JGOJsonSerialization
import com.calreren.sdk.util.Currency2 as Currency
import com.calreren.sdk.util.Money
import com.calreren.sdk.util.Timestamp
import com.calreren.sdk.util.JGOTypeConverter as TypeConverter
import com.calreren.sdk.util.ValueCoercion
import java.net.URLEncoder
import kotlin.math.absoluteValue
import kotlinx.datetime.DateTimePeriod
import kotlinx.datetime.IllegalTimeZoneException
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.periodUntil
import kotlinx.datetime.plus

/**
 * Acts as a property resolver whose only properties are global functions. The constructor
 * dependencies are shared by every callable it hands out. The clock supplies "now" for the date
 * helpers, and the session provider supplies locale, language and country.
 */
class JGOSpecialFunctionLookup(
    val treeObjectLookup: JsPropertyResolver,
    private val contentReadProvider: ContentReadProvider,
    private val clock: ExpressionMonitor,
    private val platform: PlatformInfo,
    private val json: JGOJsonSerialization,
    val jsOperators: ExpressionOperators,
    private val localization: LocalizationProvider,
    private val valueConverter: TypeConverter,
    private val localeProvider: SessionProvider
): JsPropertyResolver {

    /**
     * A box or null receiver makes the token a global function name, so a call on a box and a bare
     * call resolve to the same callable. Any other receiver throws.
     */
    override fun resolveProperty(
        value: Any?,
        token: String,
        context: JGOExpressionContext
    ): Any? = when (value) {
        is JGOBox -> getGlobalFunction(token)
        null -> getGlobalFunction(token)
        else -> throw JGOJsLookupError("Cannot read attribute '$token' from null")
    }

    /**
     * Coerces through the ValueCoercion helpers with a default per target: false for BOOLEAN and
     * the integer 0 for NUMBER. STRING falls back to "". CURRENCY has no default and may return
     * null.
     */
    fun coerceValue(value: Any?, target: CoerceTarget): Any? = when (target) {
        CoerceTarget.BOOLEAN -> (ValueCoercion.asBoolean(value) ?: false)
        // A Timestamp becomes its raw value, and an existing Number is returned as is.
        CoerceTarget.NUMBER -> when (value) {
            is Number -> value
            is Timestamp -> value.value
            else -> ValueCoercion.asDouble(value) ?: 0
        }
        CoerceTarget.STRING -> valueConverter.toStringValue(value) ?: ""
        CoerceTarget.CURRENCY -> ValueCoercion.asMoney(value)
    }

    /**
     * Returns true when the value is missing. Otherwise it compares the value to the bound, and a
     * null bound means the clock's current time. isBefore picks strict less-than, and false picks
     * strict greater-than.
     */
    fun isOutOfRange(
        isBefore: Boolean,
        value: Timestamp?,
        bound: Timestamp?,
        context: JGOExpressionContext
    ) = when {
        value == null -> true
        else -> {
            val checkTarget = bound ?: clock.evaluate(context)

            when (isBefore) {
                true -> value < checkTarget
                else -> value > checkTarget
            }
        }
    }

    /**
     * Filters a sequence by comparing each item's selected field to a value under a named
     * operator. A null operator yields an empty list. An operator name it does not know returns
     * every item unfiltered. "in" with a value that cannot be read as a sequence yields an empty
     * list.
     */
    fun <T> filterSequence(
        seq: Sequence<T>,
        field: (Any?) -> Any?,
        operator: String?,
        value: Any?,
        jsOperators: ExpressionOperators
    ): List<T>  {
        // Any operator containing '=', '<' or '>' coerces, and that includes "!=". Named operators
        // such as "startswith" or "!contains" compare raw field values.
        val shouldCoerce = operator?.contains("=") ?: false ||
            operator?.contains("<") ?: false ||
            operator?.contains(">") ?: false

        val transform: (Any?) -> Any? = when {
            shouldCoerce -> {
                // Field values are coerced to the type of the comparison value, so a String value
                // makes each field compare as its string form. A value of any other type leaves
                // field values unchanged.
                val target = when(value) {
                    is String -> CoerceTarget.STRING
                    is Number -> CoerceTarget.NUMBER
                    is Boolean -> CoerceTarget.BOOLEAN
                    is Money -> CoerceTarget.CURRENCY
                    else -> null
                }

                when (target) {
                    null -> { v -> v }
                    else -> { v -> coerceValue(v, target) }
                }
            }
            else -> { v -> v }
        }

        // Case-insensitive matching applies to named operators only; "ICONTAINS" and "icontains"
        // behave the same.
        val normalized = operator?.lowercase() ?: return emptyList()

        val predicate: (Any?) -> Boolean = when (normalized) {
            "==", "!=" -> { fieldValue ->
                val equal = transform(fieldValue) == value
                if (normalized == "!=") !equal else equal
            }

            "<", "<=", ">", ">=" -> { fieldValue ->
                val comparison = compareValues(transform(fieldValue) as Comparable<Any>?, value as Comparable<Any>?)
                when (normalized) {
                    "<" -> comparison < 0
                    "<=" -> comparison <= 0
                    ">" -> comparison > 0
                    else -> comparison >= 0
                }
            }

            else -> {
                // A leading '!' negates the named operator
                val negate = normalized.startsWith("!")
                // Each matcher computes the string form of the comparison value once, outside the
                // per-item lambda. For example, "icontains" with value "ab" matches a field "xABy"
                // but not "xay".
                val matcher: (Any?) -> Boolean = when (normalized.drop(if (negate) 1 else 0)) {
                    "startswith" -> {
                        val prefix = jsOperators.toStringValue(value, false)
                        ({ fieldValue -> jsOperators.toStringValue(fieldValue, false).startsWith(prefix) })
                    }
                    "icontains" -> {
                        val part = jsOperators.toStringValue(value, false)
                        ({ fieldValue -> jsOperators.toStringValue(fieldValue, false).contains(part, ignoreCase = true) })
                    }
                    "istartswith" -> {
                        val prefix = jsOperators.toStringValue(value, false)
                        ({ fieldValue -> jsOperators.toStringValue(fieldValue, false).startsWith(prefix, ignoreCase = true) })
                    }
                    "contains" -> {
                        // A collection field is tested for an element equal to the raw value. Any
                        // other field is tested as a substring of its string form.
                        val part = jsOperators.toStringValue(value, false)
                        ({ fieldValue ->
                            when (fieldValue) {
                                is Collection<*> -> fieldValue.any { it == value }
                                else -> jsOperators.toStringValue(fieldValue, false).contains(part)
                            }
                        })
                    }
                    "in" -> {
                        // The members are collected into a set, so each field lookup is a hash
                        // lookup on the element values.
                        val members = (ValueCoercion.asSequence(value) ?: return emptyList()).toSet()
                        ({ fieldValue -> fieldValue in members })
                    }
                    else -> return seq.toList()
                }
                // The negation wraps the finished matcher, so "!in" keeps exactly the items that
                // "in" would drop.
                if (negate) { fieldValue -> !matcher(fieldValue) } else matcher
            }
        }

        // The list is materialised here so the lazy sequence is evaluated once and the result can
        // be reused by callers.
        return seq.filter { item -> predicate(field(item)) }.toList()
    }

    /**
     * Maps a global name to its callable. An unknown name throws a lookup error at resolution
     * time, before any arguments are evaluated by the callable.
     */
    private fun getGlobalFunction(name: String): JsCallable = when (name) {
        "Currency", "currency" -> JsCallable { context, args ->
            when (args.size) {
                // A single argument is converted directly, so a value that is already money, or
                // something asMoney can read, passes through.
                1 -> ValueCoercion.asMoney(args[0])
                else -> {
                    // Two or more arguments are required here, so a call with no arguments fails
                    // instead of reaching the one-argument branch.
                    checkMinArgs(args, 2)

                    val value = args.getOrNull(0)
                    val amount = value as? Number ?: ValueCoercion.asDouble(value)
                    val code = valueConverter.toStringValue(args.getOrNull(1))
                    when {
                        // The currency code must be exactly three characters. Otherwise the result
                        // is null, so Currency(5, "US") yields null rather than an error.
                        amount != null && !code.isNullOrBlank() && code.length == 3 -> {
                            Money(amount, Currency.fromCode(code))
                        }
                        else -> null
                    }
                }
            }
        }

        "inflate" -> JsCallable { context, args ->
            checkMinArgs(args, 3)
            // The first argument must be a map for any result. A non-map item, a blank relation
            // name or a missing relation value all yield an empty list.
            val item = args[0] as? Map<String, Any?>
            val relation = valueConverter.toStringValue(args[1])
            val opt = args.drop(2).map { valueConverter.toStringValue(it) }

            val relatedGuids = when {
                item != null && !relation.isNullOrBlank() -> {
                    val relatedValue = item[relation]
                    when {
                        relatedValue != null -> {
                            val optItems = opt.map { option ->
                                when {
                                    option.isNullOrBlank() -> null
                                    item.containsKey(option) -> option
                                    item.containsKey("${option}s") -> "${option}s"
                                    else -> null
                                }
                            }

                            // The related value is flattened through getSequence, so a list yields
                            // its elements and a single value yields a one-element list.
                            getSequence(relatedValue).map { it }.toList()
                        }

                        else -> emptyList()
                    }
                }

                else -> emptyList()
            }
            relatedGuids
        }

        "lastUpdated" -> JsCallable { context, args ->
            checkMinArgs(args, 2)
            // The source must be a JsLiteObject, because only it exposes getProperty. Other values
            // fail with an argument error that shows the value.
            val source = args.getOrNull(0) as? JsLiteObject
                ?: throw IllegalArgumentException("First argument must be variable source, not ${args[0]}")

            val name = valueConverter.toStringValue(args.getOrNull(1)) ?: ""
            // Two property kinds carry update times: a plain variable and a monitored box through
            // its monitor. A missing name and any other kind each throw with different errors.
            when (val property = source.getProperty(name)) {
                null -> throw JGOJsLookupError("No variable named $name found on $source")
                is JGOVariable<*> -> property.withLastUpdated(context)
                is MonitoredVariableBox<*> -> property.monitor.withLastUpdated(context)
                else -> throw RuntimeException("$name is not a variable")
            }
        }

        "formatNumber" -> JsCallable { context, args ->
            val amount = args.getOrNull(0)
            val format = valueConverter.toStringValue(args.getOrNull(1))

            // If we don't have a currency, format anyway
            val money = ValueCoercion.asMoney(amount)
            // Tries money first, then a Number, then asDouble. When none of them succeeds, the
            // input's string form is returned unformatted.
            val asNumber = money?.amount ?: ((amount as? Number) ?: (ValueCoercion.asDouble(amount) ?: return@JsCallable (valueConverter.toStringValue(amount) ?: "")))

            when (
                when {
                    // An explicit format name wins in any letter case. Without one, money formats
                    // as currency and a plain number as a grouped number, so formatNumber(1234.5)
                    // takes SEPARATED.
                    format.equals("currency", ignoreCase = true) -> NumberFormatType.CURRENCY
                    format.equals("accounting", ignoreCase = true) -> NumberFormatType.ACCOUNTING
                    format.equals("separated", ignoreCase = true) -> NumberFormatType.SEPARATED

                    // We fell back to default format type
                    money == null -> NumberFormatType.SEPARATED
                    else -> NumberFormatType.CURRENCY
                }
            ) {
                // A plain number formatted as currency is shown in USD, because only money carries
                // its own currency.
                NumberFormatType.CURRENCY -> localization.formatCurrency(
                    asNumber,
                    money?.currency ?: Currency.USD,
                    localeProvider.session,
                    false
                )
                // Same as the currency branch, with the flag set for accounting style.
                NumberFormatType.ACCOUNTING -> localization.formatCurrency(
                    asNumber,
                    money?.currency ?: Currency.USD,
                    localeProvider.session,
                    true
                )
                NumberFormatType.SEPARATED -> localization.formatGroupedNumber(
                    asNumber,
                    localeProvider.session
                )
            }
        }

        "formatDate" -> JsCallable { context, args ->
            val date = args.getOrNull(0)
            val format = valueConverter.toStringValue(args.getOrNull(1)) ?: ""
            val timezone = valueConverter.toStringValue(args.getOrNull(2))

            // The time zone is passed both to parsing and to formatting, so a zone-less text date
            // is read and shown in the same zone.
            val actual = valueConverter.toDate(date, context, clock, timezone)

            when (actual) {
                null -> ""
                else -> localization.formatDate(
                    actual,
                    format,
                    timezone,
                    localeProvider.session
                ) ?: ""
            }
        }

        "Number" -> JsCallable { context, args ->
            coerceValue(args.getOrNull(0), CoerceTarget.NUMBER)
        }

        "periodBetween" -> JsCallable { context, args ->
            checkMinArgs(args, 2)

            // Unlike the other date helpers, the zone name here comes from toString rather than
            // the value converter.
            val timeZone = (args.getOrNull(2)?.toString())
            val date1 = parseDateArgument(args, 0, context, timeZone)
            val date2 = parseDateArgument(args, 1, context, timeZone)

            val zone = resolveTimeZone(timeZone)
            // The dates are swapped when out of order, so the period is never negative and
            // argument order does not change the result.
            val (start, end) = if (date1 <= date2) date1 to date2 else date2 to date1
            val period = Instant.fromEpochMilliseconds(start.value)
                .periodUntil(Instant.fromEpochMilliseconds(end.value), zone)

            // A LinkedHashMap keeps the largest-to-smallest unit order in the returned map.
            val differences = linkedMapOf<String, Int>()
            // Leading units that are zero are left out
            for ((unit, amount) in linkedMapOf(
                "years" to period.years,
                "months" to period.months,
                "days" to period.days,
                "hours" to period.hours,
                "minutes" to period.minutes,
                "seconds" to period.seconds
            )) {
                // Zeros are skipped only until the first nonzero unit. For example, 2 days and 5
                // minutes gives days 2, hours 0, minutes 5, seconds 0. Equal dates give an empty
                // map.
                if (differences.isEmpty() && amount == 0) continue
                differences[unit] = amount
            }

            differences
        }

        "count" -> JsCallable { context, args ->
            checkMinArgs(args, 1)

            // Counting is type-specific: a Number is returned as is, a String gives its length,
            // and true or false give 1 or 0. Any other single object counts as 1.
            when (val value = args[0]) {
                null -> 0
                is Number -> value
                is String -> value.length
                is Boolean -> if (value) 1 else 0
                is List<*> -> value.size
                is Map<*, *> -> value.size
                else -> 1
            }
        }

        "coerce" -> JsCallable { context, args ->
            val value = args.getOrNull(0)
            // Target names match in any letter case. An unknown or missing target name coerces to
            // STRING.
            val target = valueConverter.toStringValue(args.getOrNull(1))

            coerceValue(
                value, target = when {
                    target.equals("number", ignoreCase = true) -> CoerceTarget.NUMBER
                    target.equals("boolean", ignoreCase = true) -> CoerceTarget.BOOLEAN
                    target.equals("currency", ignoreCase = true) -> CoerceTarget.CURRENCY
                    else -> CoerceTarget.STRING
                }
            )
        }

        "concat" -> JsCallable { context, args ->
            args.fold(mutableListOf()) { array: MutableList<Any?>, element: Any? ->
                val seq = getSequence(element)
                // Each argument is flattened through getSequence, so lists contribute their
                // elements and other values are added as a single element.
                array.addAll(seq)
                array
            }
        }

        "sum" -> JsCallable { context, args ->
            args.fold(0.0) { value, element ->
                (ValueCoercion.asDouble(element)?.toDouble() ?: 0.0) + value
            }
        }

        "addPeriod" -> JsCallable { context, args ->
            checkMinArgs(args, 2)

            // The date is parsed without a zone, while the zone argument only affects the calendar
            // shift below.
            val date = parseDateArgument(args, 0, context, null)
            val period = valueConverter.toStringValue(args.getOrNull(1)) ?: ""
            val timezone = valueConverter.toStringValue(args.getOrNull(2))

            // The period is an ISO-8601 duration such as "P1D" or "PT2H". A text that cannot be
            // parsed returns the date unchanged.
            parseTimestampShift(date, period, timezone)
        }

        "prettyDate" -> JsCallable { context, args ->
            val date = args.getOrNull(0)
            val format = valueConverter.toStringValue(args.getOrNull(1)) ?: ""
            val timeZone = valueConverter.toStringValue(args.getOrNull(2))

            val actual = valueConverter.toDate(date, context, clock, timeZone)

            when (actual) {
                null -> ""
                else -> {
                    // The clock is read once, so "Today" and "Yesterday" are judged against the
                    // same instant.
                    val now = clock.evaluate(context)

                    // Must be in english for 'Today' and 'Yesterday' to work
                    val session = localeProvider.session
                    // Only an English session gets the relative words. Every other language always
                    // falls through to the formatted date.
                    val relativeDay = when (session.language == "en") {
                        true -> {
                            val today = localization.toDateTime(now, timeZone).date
                            // Yesterday is found by shifting now back one day in the same zone and
                            // taking its calendar date.
                            val yesterday = localization.toDateTime(parseTimestampShift(now, "-P1D", timeZone), timeZone).date

                            when (localization.toDateTime(actual, timeZone).date) {
                                today -> "Today"
                                yesterday -> "Yesterday"
                                else -> null
                            }
                        }
                        else -> null
                    }

                    // A date that is neither today nor yesterday uses the same formatting as
                    // formatDate. A null format result is returned as null here, not "".
                    relativeDay ?: localization.formatDate(
                        actual,
                        format,
                        timeZone,
                        session
                    )
                }
            }
        }

        "typeOf" -> JsCallable { context, args ->
            checkMinArgs(args, 1)
            // The name comes from the Kotlin class, so a string argument gives "String". An
            // anonymous class with no simple name gives "unknown".
            when (val value = args[0]) {
                null -> "null"
                else -> value::class.simpleName ?: "unknown"
            }
        }

        "contains" -> JsCallable { context, args ->
            val display = valueConverter.toStringValue(args.getOrNull(0))
            // Both flags default to true. A missing or empty search text therefore counts as found
            // unless the caller passes false.
            val whenEmpty = ValueCoercion.asBoolean(args.getOrNull(1)) ?: true
            val ignoreCase = ValueCoercion.asBoolean(args.getOrNull(2)) ?: true
            // The search covers the box at the top of the expression context together with all of
            // its descendants. Without a box, the result is false.
            val box = context.topNode() as? JGOBox

            when {
                display.isNullOrEmpty() -> whenEmpty
                box == null -> false
                else -> containsText(context, box, display, ignoreCase)
            }
        }

        "versionIsAtLeast" -> JsCallable { context, args ->
            val versionRequested = valueConverter.toStringValue(args.getOrNull(0))
            // Version text is compared part by part as integers. A blank app version always fails,
            // and a blank requested version always passes.
            val current = platform.getAppVersion()

            when {
                current.isNullOrBlank() -> false
                versionRequested.isNullOrBlank() -> true
                else -> {
                    val requestedArray = versionRequested.split(".").dropLastWhile { it.isEmpty() }
                    val actualArray = current.split(".").dropLastWhile { it.isEmpty() }

                    // A non-numeric part reads as 0, and so does a missing part in the current
                    // version. For example, requesting "2.10" against "2.9.5" gives false at the
                    // second part.
                    requestedArray.forEachIndexed { idx, requested ->
                        val version = requested.toIntOrNull() ?: 0
                        val current = actualArray.getOrNull(idx)?.toIntOrNull() ?: 0

                        when {
                            current > version -> return@JsCallable true
                            current < version -> return@JsCallable false
                            else -> Unit
                        }
                    }

                    // All requested parts are equal at this point. Any extra parts in the current
                    // version are ignored, so "1.2" against "1.2.3" is true.
                    true
                }
            }
        }

        "split" -> JsCallable { context, args ->
            checkMinArgs(args, 2)
            val display = valueConverter.toStringValue(args[0]) ?: ""
            val delimiter = valueConverter.toStringValue(args[1]) ?: ""

            when {
                // An empty delimiter returns the whole text as one element instead of splitting
                // between characters.
                delimiter.isEmpty() -> listOf(display)
                else -> display.split(delimiter)
            }
        }

        "Array", "arrayOf" -> JsCallable { context, args -> args }

        "isAfter" -> JsCallable { context, args ->
            isOutOfRange(
                false,
                valueConverter.toDate(args.getOrNull(0), context, clock, null),
                valueConverter.toDate(args.getOrNull(1), context, clock, null),
                context
            )
        }

        "isBefore" -> JsCallable { context, args ->
            isOutOfRange(
                true,
                valueConverter.toDate(args.getOrNull(0), context, clock, null),
                valueConverter.toDate(args.getOrNull(1), context, clock, null),
                context
            )
        }

        "mapOf" -> JsCallable { context, args ->
            check(args.size % 2 == 0) { "mapOf expects an even number of arguments" }
            args.chunked(2).associate {
                val key = valueConverter.toStringValue(it[0])
                key to it[1]
            }
        }

        "formatPhone" -> JsCallable { context, args ->
            val raw = valueConverter.toStringValue(args.getOrNull(0))
            val format = valueConverter.toStringValue(args.getOrNull(1))
            // Format names match the enum names in any letter case. An unknown or missing name
            // falls back to NATIONAL.
            val type = JGOPhoneNumberFormat.values().find {
                it.name.equals(format, ignoreCase = true)
            } ?: JGOPhoneNumberFormat.NATIONAL
            val defaultDestinationCountry = valueConverter.toStringValue(args.getOrNull(2))

            when {
                raw.isNullOrBlank() -> ""
                else -> localization.formatPhoneNumber(
                    raw,
                    type,
                    defaultDestinationCountry ?: localeProvider.session.country,
                    context
                )
            }
        }

        "distinct" -> JsCallable { context, args ->
            checkMinArgs(args, 1)
            // A null collection gives an empty list, and distinctBy keeps the first item of each
            // group.
            val items = args[0]?.let { getSequence(it) }
            // With several field selectors, the key is the list of their values, so items must
            // match on all of them to be merged.
            val fields = args.drop(1).map { resolveField(it, context) }
            when {
                items == null -> emptyList()
                fields.isEmpty() -> items.distinctBy { it }.toList()
                fields.count() == 1 -> items.distinctBy(fields.first()).toList()
                else -> items.distinctBy { item -> fields.map { it(item) } }.toList()
            }
        }

        "orderBy" -> JsCallable { context, args ->
            checkMinArgs(args, 1)
            val items = args[0]?.let { getSequence(it) }
            // A missing selector sorts the items by themselves. Null keys sort first, and the sort
            // is stable.
            val field = resolveField(args.getOrNull(1), context)
            when (items) {
                null -> emptyList()
                else -> items.sortedBy { field(it) as Comparable<Any?>? }.toList()
            }
        }

        "filter" -> JsCallable { context, args ->
            checkMinArgs(args, 1)
            // The operator defaults to "==" and the value to true. filter(items, "active")
            // therefore keeps the items whose active field is true.
            val operator = when {
                args.size > 2 -> valueConverter.toStringValue(args[2])
                else -> "=="
            }

            val value = when {
                args.size > 3 -> args[3]
                else -> true
            }

            val field = resolveField(args.getOrNull(1), context)

            when (val input = args[0]) {
                is Map<*, *> -> {
                    // For a map, each entry is passed to the field selector. The surviving entries
                    // are rebuilt into a map.
                    filterSequence(input.entries.asSequence(), field, operator, value, jsOperators)
                        .associate { it.key to it.value }
                }

                else -> {
                    filterSequence(getSequence(input), field, operator, value, jsOperators)
                }
            }
        }

        "associateBy" -> JsCallable { context, args ->
            checkMinArgs(args, 2)
            // The first argument must be readable as a sequence, or the result is an empty map.
            // When two items produce the same key, the later item wins.
            when (val items = ValueCoercion.asSequence(args[0])) {
                null -> emptyMap()
                else -> {
                    val field = resolveField(args[1], context)
                    items.associateBy { field(it) }
                }
            }
        }

        "range" -> JsCallable { context, args ->
            val parsed = args.map { ValueCoercion.asInteger(it) }
            // The count is checked after conversion. Arguments that fail to convert still count
            // but are null, so the next lines reject them.
            checkMinArgs(parsed, 2)
            val start = parsed[0] ?: throw IllegalArgumentException("Range start is required")
            val stop = parsed[1] ?: throw IllegalArgumentException("Range stop is required")
            // The step's sign is ignored, and a zero or missing step becomes 1.
            val step = parsed.getOrNull(2)?.absoluteValue?.takeIf { it > 0 } ?: 1
            // The direction comes from the bounds and both ends are inclusive. For example,
            // range(5, 1, 2) yields 5, 3, 1.
            val resolvedStep = if (start > stop) -step else step
            IntProgression.fromClosedRange(start, stop, resolvedStep)
        }

        "encodeUriComponent" -> JsCallable { context, args ->
            URLEncoder.encode(args.getOrNull(0)?.toString() ?: "", "UTF-8")
                .replace("+", "%20")
        }

        "fetch" -> JsCallable { context, args ->
            checkMinArgs(args, 2)
            val root = args[0]
            val path = valueConverter.toStringValue(args[1])

            val source = when (root) {
                is String -> {
                    // A text root is parsed as a JSON object first, then as a JSON array. When
                    // both fail, the path is resolved against null.
                    root.let { json.parseJsonObject(it) ?: json.parseJsonArray(it) }
                }

                else -> root
            }

            val fetched = try {
                // Lookup errors are logged with content severity and become a missing result
                // rather than failing the whole expression.
                JsPropertyResolver.resolvePath(treeObjectLookup, source, path, context)
            } catch (e: JGOJsLookupError) {
                context.topNode()?.context?.logger?.report(JGOLogger.ReportedError.Severity.CONTENT, e)
                null
            }

            // A missing result becomes "" so templates show nothing.
            fetched ?: ""
        }

        "filterRead" -> JsCallable { context, args ->
            val items = args.getOrNull(0)?.let { getSequence(it) }
            // When no read flag is given, the filter uses true.
            val readValue = ValueCoercion.asBoolean(args.getOrNull(1))

            buildList {
                when (items) {
                    null -> Unit
                    else -> addAll(items.filter(FilterReadPredicate(contentReadProvider, readValue ?: true)))
                }
            }
        }

        "isMemberOf" -> JsCallable { context, args ->
            val value = args.getOrNull(0)
            val token = valueConverter.toStringValue(args.getOrNull(1))
            val delimiter = valueConverter.toStringValue(args.getOrNull(2))

            when (value) {
                null -> false
                is String -> {
                    // The delimiter defaults to a comma. Pieces are not trimmed, so "a, b"
                    // contains " b" but not "b".
                    value.split((delimiter?.takeIf { it.isNotEmpty() } ?: ","))
                        .dropLastWhile { it.isEmpty() }
                        .asSequence()
                        .any {
                            valueConverter.toStringValue(it) == token
                        }
                }

                else -> {
                    // A non-text value is read as a sequence and its elements are compared by
                    // string form. A value that cannot be read as a sequence gives false.
                    ValueCoercion.asSequence(value)?.any {
                        valueConverter.toStringValue(it) == token
                    } ?: false
                }
            }
        }

        "stringReplace" -> JsCallable { context, args ->
            val target = valueConverter.toStringValue(args.getOrNull(0))
            val pattern = valueConverter.toStringValue(args.getOrNull(1))
            val replacement = valueConverter.toStringValue(args.getOrNull(2)) ?: ""

            when {
                target == null -> ""
                pattern == null -> target
                // An empty pattern, or the two-character text '', inserts the replacement between
                // characters. For example, "abc" with "-" becomes "a-b-c".
                pattern.isEmpty() || pattern == "''" -> {
                    buildString {
                        target.forEachIndexed { index, char ->
                            append(char)
                            if (index < target.length - 1) {
                                append(replacement)
                            }
                        }
                    }
                }

                else -> {
                    // The pattern is replaced as literal text, not as a regular expression, and
                    // every occurrence is replaced.
                    target.replace(pattern, replacement)
                }
            }
        }

        else -> throw JGOJsLookupError("No global function named '$name'")
    }

    /**
     * Turns a selector argument into an accessor function. A string is a property path resolved
     * through the tree lookup, and a callable is invoked with the item as its only argument. Null
     * returns the item itself.
     */
    private fun resolveField(selector: Any?, context: JGOExpressionContext): (Any?) -> Any? = when (selector) {
        is String -> { any -> JsPropertyResolver.resolvePath(treeObjectLookup, any, selector, context) }
        is JsCallable -> { any -> selector.call(context, listOf(any)) }
        null -> { any -> any }
        else -> throw IllegalArgumentException("You must past function or name of field")
    }

    private fun checkMinArgs(args: List<*>, min: Int) {
        // A failed require throws IllegalArgumentException, and the message uses singular or
        // plural to match the minimum.
        require(args.size >= min) {
            "Expected $min argument${if (min == 1) "" else "s"}, but got ${args.size}"
        }
    }

    /**
     * Values that ValueCoercion cannot read as a sequence are wrapped as a one-element sequence,
     * so callers can always iterate.
     */
    fun getSequence(value: Any?): Sequence<Any?> = ValueCoercion.asSequence(value) ?: sequenceOf(value)

    // An unknown or missing zone name falls back to the system zone
    private fun resolveTimeZone(name: String?): TimeZone =
        name?.let {
            try {
                TimeZone.of(it)
            } catch (e: IllegalTimeZoneException) {
                null
            }
        } ?: TimeZone.currentSystemDefault()

    /**
     * Timestamps are epoch milliseconds. The period is added as calendar time in the resolved
     * zone, so a day across a daylight-saving change may not be 24 hours.
     */
    fun parseTimestampShift(instant: Timestamp, period: String, timeZone: String?): Timestamp {
        // An unparsable period leaves the timestamp unchanged
        val parsedPeriod = try {
            DateTimePeriod.parse(period)
        } catch (e: IllegalArgumentException) {
            return instant
        }
        val zone = resolveTimeZone(timeZone)
        val shifted = Instant.fromEpochMilliseconds(instant.value).plus(parsedPeriod, zone)
        return Timestamp(shifted.toEpochMilliseconds())
    }

    /**
     * Reads an optional argument as a date. It throws when the converter returns null, so a
     * missing or unreadable date stops the calling function.
     */
    private fun parseDateArgument(
        list: List<Any?>,
        index: Int,
        context: JGOExpressionContext,
        timeZone: String?
    ): Timestamp = list.getOrNull(index).let { element ->
        valueConverter.toDate(element, context, clock, timeZone)
            ?: throw IllegalArgumentException("Could not parse $element as date/time")
    }


    /**
     * Output styles chosen by formatNumber. ACCOUNTING differs from CURRENCY only in the flag
     * passed to the formatter.
     */
    enum class NumberFormatType {
        CURRENCY, SEPARATED, ACCOUNTING
    }

    /**
     * Supplies the running app's version for versionIsAtLeast. A null or blank result makes every
     * version check false.
     */
    interface PlatformInfo {
        fun getAppVersion(): String?
    }

    /**
     * Bare global names resolve the same way as property access on a box.
     */
    override fun resolveGlobal(context: JGOExpressionContext, name: String) = getGlobalFunction(name)

    companion object {
        // Searches depth-first and stops at the first match. Only text boxes are tested directly,
        // so other boxes match only through their descendants.
        fun containsText(context: JGOExpressionContext, box: JGOBox, text: String, ignoreCase: Boolean): Boolean {
            // First, test the box's contents
            if (box is JGOTextBox) {
                if (box.getDisplayText(context)?.contains(text, ignoreCase) == true) {
                    return true
                }
            }

            // Next, recursively test the children
            for (child in box.children(context)) {
                if (containsText(context, child, text, ignoreCase)) {
                    return true
                }
            }

            return false
        }

        // Targets accepted by coerceValue. The filter picks one from the comparison value's type,
        // and the coerce function picks one from a name.
        enum class CoerceTarget {
            NUMBER,
            BOOLEAN,
            STRING,
            CURRENCY
        }
    }

}
