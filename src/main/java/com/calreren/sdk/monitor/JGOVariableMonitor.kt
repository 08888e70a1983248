package com.calreren.sdk.monitor

import com.calreren.sdk.box.JGOContentId
import com.calreren.sdk.box.JGOScene
import com.calreren.sdk.box.JGOVariableRepository
import com.calreren.sdk.box.VariableKey
import com.calreren.sdk.infra.AppCycleAdapter
import com.calreren.sdk.infra.AppCycleObservable
import com.calreren.sdk.infra.Clock
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.infra.LifecycleState
import com.calreren.sdk.infra.SceneQueues
import com.calreren.sdk.infra.SceneStackActions
import com.calreren.sdk.infra.VariableMonitorMode
import com.calreren.sdk.network.JGONetworkError
import com.calreren.sdk.network.JGONetworkQueue
import com.calreren.sdk.network.models.JGOValueModel
import com.calreren.sdk.persistent.JGOSettingsRepository
import com.calreren.sdk.report.JGOReports
import com.calreren.sdk.ui.JGODialogs
import com.calreren.sdk.ui.tasks.JGOExecutor
import com.calreren.sdk.util.JGOTypeConverter as TypeConverter
import com.calreren.sdk.monitor.JGOVariable2 as JGOVar
import com.calreren.sdk.util.ThreadProvider
import com.calreren.sdk.util.ValueCoercion
import com.calreren.sdk.util.observeValue
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren

/**
 * Keeps the server's variables: registered ones are fetched from /v2/variables (on registration,
 * on refresh and when the content resumes), and values arriving from submits or server-sent
 * events are applied, or kept as unused until a variable of that name is registered.
 */
class JGOVariableMonitor(
    persistentSettings: JGOSettingsRepository,
    dialogs: JGODialogs,
    lifecycleEvents: AppCycleObservable,
    private val variables: JGOVariableRepository,
    private val networkQueue: JGONetworkQueue,
    interactionState: LifecycleState,
    settings: JGOSettingsRepository,
    reports: JGOReports,
    private val logger: JGOLogger,
    sceneStack: SceneStackActions,
    private val executor: JGOExecutor,
    private val clock: Clock,
    typeConverter: TypeConverter,
    threads: ThreadProvider,
    private val mode: VariableMonitorMode,
    sceneQueues: SceneQueues,
) {
    companion object {
        private const val TAG = "JGOVariableMonitor"
    }

    private val serverVariables = LinkedHashMap<String, JGOVar<*>>()
    private val requests = SupervisorJob()

    init {
        lifecycleEvents.observeValue(object : AppCycleAdapter() {
            override fun onContentResumed() {
                fetch(synchronized(serverVariables) { serverVariables.keys.toList() })
            }
        })
    }

    /** Registers a server variable; a value kept while it was unknown is applied, then it is fetched. */
    fun addVariable(variable: JGOVar<*>, scene: JGOScene?) {
        synchronized(serverVariables) { serverVariables[variable.name] = variable }
        variables.getUnusedValue(variable.name)?.let { variable.updateValue(it.value, true) }
        fetch(listOf(variable.name))
    }

    fun getVariable(name: String): JGOVar<*>? = synchronized(serverVariables) { serverVariables[name] }

    fun setValue(variable: JGOVar<*>, type: JGOVariableValueType<*>?, value: Any?) {
        variable.updateValue(value, true)
        variable.setLastUpdated(clock.currentTimeMillis())
    }

    /** Fetches the named variable from the server now. */
    suspend fun refreshVariable(name: String) {
        request(listOf(name))
    }

    /** Applies server values to the registered variables; the others are stored as unused. */
    fun updateVariablesValueOrSaveAsUnused(values: Map<String, JGOValueModel>) {
        val unused = LinkedHashMap<String, JGOValueModel>()
        values.forEach { (name, model) ->
            val variable = getVariable(name) ?: variables.getVariable(name)
            if (variable != null) variable.updateValue(model.value, true) else unused[name] = model
        }
        variables.storeUnusedVariables(unused)
    }

    /** Marks the named variables as just updated by the server. */
    fun touchVariables(names: Collection<String>) {
        val now = clock.currentTimeMillis()
        names.forEach { getVariable(it)?.setLastUpdated(now) }
    }

    /** Sets the "read" flag of a content item. */
    fun setContentRead(contentId: JGOContentId?, value: Boolean) {
        contentId ?: return
        val key = VariableKey.ofContent("read", contentId)
        val variable = variables.findVariable(key)
        if (variable != null) {
            variable.updateValue(value, true)
        } else {
            variables.createPersistentVariable("read", JGOVariableSource.CONTENT, JGOVariableValueType.BooleanType, key, null, value, true)
        }
    }

    fun unreadOffersCount(): Int = unreadCount("offers")

    fun unreadMessageCount(): Int = unreadCount("messages")

    /** Items of the server list variable [name] whose content is not marked read. */
    private fun unreadCount(name: String): Int {
        val items = ValueCoercion.asSequence(getVariable(name)?.value) ?: return 0
        return items.count { item ->
            val map = item as? Map<*, *> ?: return@count false
            val read = JGOContentId.parseOrNull(map["contentId"]?.toString())
                ?.let { variables.findVariable(VariableKey.ofContent("read", it))?.value }
            ValueCoercion.asBoolean(read ?: map["read"]) != true
        }
    }

    fun cancelRequests() {
        requests.cancelChildren()
    }

    /** Clears every server variable (on logout); with [restart] they are fetched again. */
    fun resetAllServerVariables(restart: Boolean) {
        cancelRequests()
        val names = synchronized(serverVariables) {
            serverVariables.values.forEach { it.updateValue(null, restart) }
            serverVariables.keys.toList()
        }
        if (restart) fetch(names)
    }

    private fun fetch(names: List<String>) {
        if (names.isEmpty()) return
        executor.launchInBackground(requests) { request(names) }
    }

    private suspend fun request(names: List<String>) {
        val model = try {
            networkQueue.makeVariablesRequest(ArrayList(names))
        } catch (e: JGONetworkError) {
            logger.warn(TAG, e) { "variables request failed: $names" }
            return
        }
        val values = model?.takeIf { it.success }?.data?.values ?: return
        updateVariablesValueOrSaveAsUnused(values)
        touchVariables(values.keys)
    }
}
