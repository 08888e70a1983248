/*
 * Evaluates scene templates through an ExpressionService whose settings store is a plain in-memory
 * list and whose variable stores keep nothing, so variables live only in each test instance's
 * JGOVariableRepository. eval() parses a template and evaluates it with an empty context and any
 * result type. The tests cover operators, string and array methods, Math, variable lookup through
 * env, date, number and phone formatting, filter and orderBy, and the error report for a template
 * that does not parse.
 */
package com.calreren.sdk.parsers

import com.calreren.sdk.android.AppThreads
import com.calreren.sdk.box.JGOVariableRepository
import com.calreren.sdk.box.SceneGlobals
import com.calreren.sdk.box.VariableKey
import com.calreren.sdk.box.params.JGONodeAttributeValueType
import com.calreren.sdk.infra.ActionDataStore
import com.calreren.sdk.infra.AndroidLocalizationProvider
import com.calreren.sdk.infra.AppCycleObservable
import com.calreren.sdk.infra.Clock
import com.calreren.sdk.infra.DeviceInfoProvider
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.infra.JGOSceneRoot
import com.calreren.sdk.infra.LocaleManager
import com.calreren.sdk.infra.ValueParserHolder
import com.calreren.sdk.jslite.ScopeLookup
import com.calreren.sdk.monitor.ContentReadFilter
import com.calreren.sdk.monitor.CurrentTimeProvider
import com.calreren.sdk.monitor.JGOVariableValueType
import com.calreren.sdk.network.models.JGOValueModel
import com.calreren.sdk.persistent.JGOPersistedVariable
import com.calreren.sdk.persistent.JGOPersistedVariableSpec
import com.calreren.sdk.persistent.KeyValueStore
import com.calreren.sdk.persistent.KeyedStringListStore
import com.calreren.sdk.persistent.PersistedVariableStore
import com.calreren.sdk.property.AppConfig
import com.calreren.sdk.property.JGOProperty
import com.calreren.sdk.property.JGOPropertyManager
import com.calreren.sdk.property.PropertyCode
import com.calreren.sdk.util.JGOTypeConverter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Scene templates evaluated by the ExpressionService that AppRuntime builds, with the same
 * collaborators (only the variable and settings stores are kept in memory).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ExpressionServiceTest {
    /**
     * Errors the logger reports are collected here, and malformedTemplateIsReported reads the last
     * one.
     */
    private val reported = mutableListOf<JGOLogger.ReportedError>()
    private val logger = JGOLogger({ reported += it }, null)
    /**
     * A fixed clock: the current time is 1_700_000_000_000 ms and elapsed realtime is 0, the same
     * instant used as the timestamp in the formatDate asserts.
     */
    private val clock = object : Clock {
        override fun currentTimeMillis() = 1_700_000_000_000L
        override fun elapsedRealtime() = 0L
    }
    private val variables: JGOVariableRepository
    private val service: ExpressionService

    init {
        val context = RuntimeEnvironment.getApplication()
        val threads = AppThreads()
        // An in-memory settings list with its property code; the property manager and
        // LocaleManager share this one instance.
        val globalSettings = object : KeyedStringListStore {
            private var key: PropertyCode? = null
            private var items = listOf<String>()
            override fun setItems(values: List<String>) { items = values }
            override fun getItems() = items
            override fun setKey(key: PropertyCode?) { this.key = key }
            override fun getKey() = key
        }
        val app = AppConfig(appProperty = JGOProperty(PropertyCode("demo"), "key"))
        // No persisted variables are loaded and every write is dropped, so nothing outlives the
        // test instance.
        val noVariables = object : PersistedVariableStore {
            override fun getVariables(accountKey: PropertyCode) = emptyMap<VariableKey, JGOPersistedVariable>()
            override fun persistSpec(accountKey: PropertyCode, key: VariableKey, spec: JGOPersistedVariableSpec) {}
            override fun saveValue(accountKey: PropertyCode, key: VariableKey, value: JGOValueModel) {}
            override fun setUpdated(accountKey: PropertyCode, key: VariableKey, timestampMs: Long) {}
            override fun setExpiry(accountKey: PropertyCode, key: VariableKey, ms: Long) {}
            override fun clearVariables() {}
        }
        // A value store that finds nothing and keeps nothing.
        val noValues = object : KeyValueStore<JGOValueModel> {
            override fun getValue(accountKey: PropertyCode, key: String): JGOValueModel? = null
            override fun putAll(accountKey: PropertyCode, entries: Map<String, JGOValueModel>) {}
            override fun removeValue(accountKey: PropertyCode, key: String) {}
            override fun clear() {}
        }
        val typeConverter = JGOTypeConverter(ValueParserHolder(), logger)
        variables = JGOVariableRepository(
            noVariables, noValues, clock, typeConverter, logger, threads, JGOPropertyManager(globalSettings, app),
        )
        // Reads variables and the fixed clock; the same provider is given to the service and to
        // ScopeLookup.
        val currentTimeProvider = CurrentTimeProvider(variables, clock)
        val localeProvider = AndroidLocalizationProvider(context)
        service = ExpressionService(
            logger,
            localeProvider,
            currentTimeProvider,
            DeviceInfoProvider(context),
            AntlrExpressionParser(),
            ContentReadFilter(variables),
            LocaleManager(variables, localeProvider, globalSettings),
            ScopeLookup(
                variables,
                SceneGlobals(threads),
                currentTimeProvider,
                JGOSceneRoot(AppCycleObservable(), app, logger, variables),
                ActionDataStore(),
            ),
        )
    }

    /**
     * parse returns null for text it cannot read, and the !! then throws, so every template passed
     * to eval must parse; each result is printed beside its template.
     */
    private fun eval(template: String): Any? =
        service.parse(template)!!.evaluateAttribute(JGOExpressionContext.EMPTY, JGONodeAttributeValueType.AnyType, true)
            .also { println("$template  =>  $it") }

    @Test
    fun operatorsStringsArraysAndMath() {
        // Multiplication binds first: 2 * 3 = 6, plus 1 gives 7, as a Long.
        assertEquals(7L, eval("^1 + 2 * 3"))
        // Dividing two whole numbers yields a Double: 10 / 4 = 2.5.
        assertEquals(2.5, eval("10 / 4"))
        // '2' == 2 is true, so equality compares a string and a number by value.
        assertEquals(true, eval("5 >= 3 && '2' == 2"))
        assertEquals("HELLO world", eval("'hello'.toUpperCase() + ' ' + '  world '.trim()"))
        assertEquals("**abc", eval("'abc'.padStart(5, '*')"))
        assertEquals("[  a|b  ]", eval("'[' + '  a  '.trimEnd() + '|' + '  b  '.trimStart() + ']'"))
        // length comes back as an Int, unlike the Long of integer arithmetic, and assertEquals
        // compares the boxed types.
        assertEquals(3, eval("'a,b,c'.split(',').length"))
        // A limit of 2 keeps only the first two parts, a and b, and drops the rest instead of
        // leaving "b,c" as a last part.
        assertEquals("a|b", eval("'a,b,c'.split(',', 2).join('|')"))
        // || stops at true, so null[0] is never evaluated.
        assertEquals(true, eval("true || null[0]"))
        assertEquals("a%20b", eval("encodeUriComponent('a b')"))
        assertEquals("2-4-6", eval("[1, 2, 3].map(x => x * 2).join('-')"))
        assertEquals("3,2,1", eval("[1, 2, 3].reverse().join(',')"))
        // reduce starts from 0: 0 + 1 + 2 + 3 = 6.
        assertEquals(6L, eval("[1, 2, 3].reduce((a, b) => a + b, 0)"))
        assertEquals(5L, eval("Math.max(1, 5, 3)"))
        // floor rounds toward minus infinity, so -2.3 becomes -3, returned as an Int.
        assertEquals(-3, eval("Math.floor(-2.3)"))
    }

    @Test
    fun variablesEnvAndFormats() {
        // Instance variables are created in the repository and read below both as
        // env.vars.guestName and directly as env.nights.
        variables.createInstanceVariable("guestName", JGOVariableValueType.ObjectType, "Ada")
        variables.createInstanceVariable("nights", JGOVariableValueType.ObjectType, 3)
        assertEquals("Welcome, Ada", eval("'Welcome, ' + env.vars.guestName"))
        assertEquals(6L, eval("env.nights * 2"))
        // The timestamp equals the fixed clock's time and is formatted in UTC, so the result does
        // not depend on the machine's time zone.
        assertEquals("2023-11-14 22:13", eval("formatDate(1700000000000, 'Y-m-d H:i', 'UTC')"))
        assertEquals("317", eval("formatDate(1700000000000, 'z', 'UTC')"))
        // separated groups thousands with commas and keeps the single decimal, while currency with
        // a USD value adds the symbol and pads to two decimals.
        assertEquals("1,234.5", eval("formatNumber(1234.5, 'separated')"))
        assertEquals("$1,234.50", eval("formatNumber(Currency(1234.5, 'USD'), 'currency')"))
        // The ten-digit number formatted as international for US gains the +1 country prefix.
        assertEquals("+1 202-555-0123", eval("formatPhone('2025550123', 'international', 'US')"))
    }

    @Test
    fun filterAndOrderByOverAList() {
        val rooms = "[{name: 'Suite', price: 300}, {name: 'Cabin', price: 90}, {name: 'Loft', price: 150}]"
        // Only prices under 200 pass, Cabin at 90 and Loft at 150, in their list order; Suite at
        // 300 is dropped.
        assertEquals("Cabin,Loft", eval("filter($rooms, 'price', '<', 200).map(r => r.name).join(',')"))
        // orderBy sorts the rooms alphabetically by name: Cabin, Loft, Suite.
        assertEquals("Cabin,Loft,Suite", eval("orderBy($rooms, 'name').map(r => r.name).join(',')"))
    }

    @Test
    fun malformedTemplateIsReported() {
        // An operator with no left operand makes parse return null instead of throwing, and the
        // failure goes to the logger.
        assertNull(service.parse("^1 + * 2"))
        println("reported: ${reported.map { it.throwable.message }}")
        // The reported message shows the template text after the ^ marker, wrapped in {{ }}.
        assertTrue(reported.last().throwable.message!!.startsWith("Couldn't parse {{ 1 + * 2 }}"))
    }
}
