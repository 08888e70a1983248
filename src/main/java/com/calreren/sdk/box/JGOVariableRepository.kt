/*
 * Keeps the variables for the active property code in two maps guarded by one lock: persistent
 * ones, which are also written to or loaded from the variable store, and instance ones that live
 * only in memory. Lookups by key check instance variables first, so an instance variable hides a
 * persistent one with the same key. Every set of a variable built here reaches onVariableSet,
 * which emits it on allVariables and, for ENV-sourced variables, also on envVariables. For names
 * with no SERVER variable in memory, values fall back to the separate unused-value store that
 * storeUnusedVariables fills. Scene instance variables get their own context, go into neither map,
 * and save their state to the scene on each set.
 */
package com.calreren.sdk.box

import com.calreren.sdk.infra.Clock
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.monitor.JGOVariable2
import com.calreren.sdk.monitor.JGOVariableScope
import com.calreren.sdk.monitor.JGOVariableSource
import com.calreren.sdk.monitor.JGOVariableValueType
import com.calreren.sdk.network.models.JGOValueModel
import com.calreren.sdk.persistent.JGOPersistedVariable
import com.calreren.sdk.persistent.JGOPersistedVariableSpec
import com.calreren.sdk.persistent.KeyValueStore
import com.calreren.sdk.persistent.PersistedVariableStore
import com.calreren.sdk.property.JGOPropertyManager
import com.calreren.sdk.util.ThreadProvider
import com.calreren.sdk.util.Subject
import com.calreren.sdk.util.JGOTypeConverter as TypeConverter
import java.io.Serializable
import com.calreren.sdk.util.withLock
import com.calreren.sdk.monitor.CurrentTimeProvider
import com.calreren.sdk.persistent.insert

class JGOVariableRepository(
    private val variableDatabase: PersistedVariableStore,
    private val unusedVariableDatabase: KeyValueStore<JGOValueModel>,
    private val timeSource: Clock,
    private val dispatcher: TypeConverter,
    private val logger: JGOLogger,
    threads: ThreadProvider,
    private val propertyManager: JGOPropertyManager,
) {
    /**
     * One BoxContext shared by every context this repository builds, the per-scene ones included.
     */
    val notifier = BoxContext(logger, dispatcher)
    /**
     * Context for persistent variables; it is the only one here that carries the variable store.
     */
    val variableContext = JGOVariable2.VariableContext(
        CurrentTimeProvider(this, timeSource),
        timeSource = timeSource,
        dispatcher = dispatcher,
        variableDatabase = variableDatabase,
        notifier = notifier,
        onSet = ::onVariableSet
    )
    /**
     * Same callbacks as variableContext but with no variable store, for variables kept only in
     * memory.
     */
    private val instanceVariableContext = JGOVariable2.VariableContext(
        CurrentTimeProvider(this, timeSource),
        timeSource = timeSource,
        dispatcher = dispatcher,
        variableDatabase = null,
        notifier = notifier,
        onSet = ::onVariableSet
    )

    /**
     * LinkedHashMap keeps insertion order, and variables() returns values in that order; this
     * class reads and writes the map only under lock.
     */
    var persistentVariables = LinkedHashMap<VariableKey, JGOVariable2<*>>()
    private var instanceVariables = LinkedHashMap<VariableKey, JGOVariable2<*>>()
    val lock = threads.newLock()
    /**
     * Emits each variable set through onVariableSet; envVariables emits only those whose source is
     * ENV.
     */
    val allVariables: Subject<JGOVariable2<*>> = Subject()
    val envVariables: Subject<JGOVariable2<*>> = Subject()
    /**
     * Shortcut for an ENV variable with no scope, keyed by VariableKey.ofEnv(name), so
     * getVariable(name) finds it later.
     */
    fun <T : Serializable?> createVariable(
        name: String,
        valueType: JGOVariableValueType<T>,
        value: T,
        persisted: Boolean,
    ): JGOVariable2<T> = createPersistentVariable(
        name = name,
        source = JGOVariableSource.ENV,
        valueType = valueType,
        key = VariableKey.ofEnv(name),
        scope = null,
        value = value,
        persisted = persisted
    )

    fun <T> createPersistentVariable(
        name: String,
        source: JGOVariableSource,
        valueType: JGOVariableValueType<T>,
        key: VariableKey,
        scope: JGOVariableScope?,
        value: Any?,
        persisted: Boolean
    ): JGOVariable2<T> {
        // Read once, so the in-memory variable and its stored record carry the same property code.
        val propertyCode = propertyManager.activePropertyCode
        val variable = JGOVariable2(
            name = name,
            source = source,
            valueType = valueType,
            key = key,
            scope = scope,
            value = value,
            context = variableContext,
            propertyCode = propertyCode,
            persisted = persisted
        )
        // A variable with the same key is replaced outright; the old instance is only logged.
        lock.withLock {
            val existing = persistentVariables.put(variable.key, variable)
            if (existing != null) {
                logger.verbose("JGOVariableRepository") { "Variable instance replaced: ${variable.key}" }
            }
        }
        // Stores the variable's spec and current value for the active property
        variableDatabase.insert(
            propertyCode,
            key,
            JGOPersistedVariable(
                spec = JGOPersistedVariableSpec(
                    name = variable.name,
                    source = variable.source,
                    type = variable.valueType.getTypeName(),
                    scope = variable.scope
                ),
                lastValue = JGOValueModel(variable.value),
                lastRequestedTime = variable.lastRequestedTime,
                lastUpdatedTime = variable.lastUpdatedTime
            )
        )
        return variable
    }

    /**
     * Only the valueType cast is unchecked; value as Serializable? is checked and throws
     * ClassCastException for a non-null value that is not Serializable.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getOrCreateVariable(
        varName: String,
        valueType: JGOVariableValueType<T>,
        value: T,
        persisted: Boolean,
    ): JGOVariable2<*> {
        // Because findVariable looks in instance variables first, an instance variable with this
        // name is returned rather than a persistent one being created.
        val existing = findVariable(key = VariableKey.ofEnv(varName))
        return when (existing) {
            null -> createVariable(
                varName,
                valueType as JGOVariableValueType<Serializable?>,
                value as Serializable?,
                persisted
            )
            else -> existing
        }
    }

    fun getVariableValue(name: String?): Any? {
        if (name.isNullOrBlank()) {
            return null
        }
        // Looks up by a SERVER-source key, so ENV variables with this name are never returned
        // here.
        val key = VariableKey.ofSource(name, JGOVariableSource.SERVER)
        val variable = findVariable(key)
        return if (variable != null) {
            variable.value
        } else {
            // No SERVER variable in memory, so the value comes from the unused-value store for the
            // active property code, or null.
            return getUnusedValue(name)?.value
        }
    }

    fun getUnusedValue(name: String?): JGOValueModel? {
        // Unlike getVariableValue, only null or empty names stop here; a name made of spaces still
        // reaches the store.
        if (name.isNullOrEmpty()) {
            return null
        }
        return unusedVariableDatabase.getValue(propertyManager.activePropertyCode, name)
    }

    /**
     * Rebuilds every stored variable of the active property code and puts it into
     * persistentVariables, replacing same-key entries; nothing is written back to the store.
     */
    fun loadVariablesFromDisk() {
        val propertyCode = propertyManager.activePropertyCode
        val variables = variableDatabase.getVariables(propertyCode)
        val loaded = variables.mapValues { (key, value) ->
            val spec = value.spec
            // spec.type holds the name getTypeName() produced when the variable was stored;
            // getType() turns it back into a value type used to convert the stored value.
            val valueType = spec.type.getType()
            JGOVariable2(
                name = spec.name,
                source = spec.source,
                valueType = valueType,
                key = key,
                scope = spec.scope,
                value = valueType.toValue(
                    original = value.lastValue.value,
                    context = variableContext
                ),
                lastRequestedTime = value.lastRequestedTime,
                lastUpdatedTime = value.lastUpdatedTime,
                context = variableContext,
                propertyCode = propertyCode
            )
        }
        // Skips taking the lock when the store returned nothing.
        if (loaded.isNotEmpty()) {
            lock.withLock {
                loaded.forEach { (key, value) ->
                    val existing = persistentVariables.put(key, value)
                    if (existing != null) {
                        logger.verbose("JGOVariableRepository") { "Variable instance replaced: ${value.key}" }
                    }
                }
            }
        }
    }

    fun storeUnusedVariables(variables: LinkedHashMap<String, JGOValueModel>) {
        // An empty map returns here, so nothing is written or logged.
        if (variables.isEmpty()) {
            return
        }
        // Timed only for the verbose log message.
        val start = timeSource.currentTimeMillis()
        unusedVariableDatabase.putAll(propertyManager.activePropertyCode, variables)
        logger.verbose("JGOVariableRepository") {
            "Storing ${variables.size} unused variables took ${timeSource.currentTimeMillis() - start}ms"
        }
    }

    fun getVariable(varName: String): JGOVariable2<*>? {
        if (varName.isBlank()) {
            return null
        }
        // Looks up by an ENV key, so SERVER variables with this name are not returned; blank names
        // give null.
        val key = VariableKey.ofEnv(varName)
        return findVariable(key)
    }

    /** All instance and persistent variables */
    fun variables(): List<JGOVariable2<*>> = lock.withLock { instanceVariables.values + persistentVariables.values }

    fun findVariable(key: VariableKey): JGOVariable2<*>? {
        // On a shared key the instance variable wins over the persistent one.
        return lock.withLock { instanceVariables[key] ?: persistentVariables[key] }
    }

    /**
     * Called from both repository contexts and from SceneVariableOnSet; scene variables have
     * source NONE, so they reach allVariables but never envVariables.
     */
    internal fun onVariableSet(variable: JGOVariable2<*>) {
        allVariables.emit(variable)
        if (variable.source == JGOVariableSource.ENV) {
            envVariables.emit(variable)
        }
    }

    /**
     * Unlike createPersistentVariable, this never stores anything and refuses a duplicate key
     * instead of replacing it.
     */
    fun <T> createInstanceVariable(
        name: String,
        valueType: JGOVariableValueType<T>,
        value: Any? = null
    ): JGOVariable2<T> {
        val instanceVar = JGOVariable2(
            name = name,
            source = JGOVariableSource.ENV,
            valueType = valueType,
            key = VariableKey.ofEnv(name),
            scope = null,
            value = value,
            context = instanceVariableContext,
            propertyCode = propertyManager.activePropertyCode,
            persisted = false
        )
        lock.withLock {
            // A second instance variable with the same name throws IllegalStateException before
            // the map is changed.
            check(!instanceVariables.containsKey(instanceVar.key)) { "Duplicate instance variable: $name" }
            instanceVariables[instanceVar.key] = instanceVar
        }
        return instanceVar
    }

    /**
     * A variable of one scene instance: it is kept by the scene alone, starts from the state saved
     * for it, if any, and saves its state on every set.
     */
    fun <T> createSceneInstanceVariable(
        scene: JGOScene,
        name: String,
        valueType: JGOVariableValueType<T>,
        restoredState: JGOVariableState?,
    ): JGOVariable2<T> = JGOVariable2(
        name = name,
        source = JGOVariableSource.NONE,
        valueType = valueType,
        key = VariableKey.ofTemplate(name, scene.templateId),
        scope = JGOVariableScope.SCENE,
        value = restoredState?.value?.value,
        lastUpdatedTime = restoredState?.lastUpdated ?: 0L,
        context = JGOVariable2.VariableContext(
            variableContext.filter,
            timeSource = timeSource,
            dispatcher = dispatcher,
            variableDatabase = null,
            notifier = notifier,
            onSet = SceneVariableOnSet(this, scene, name),
        ),
        propertyCode = propertyManager.activePropertyCode,
        persisted = false,
    )

    companion object
}
