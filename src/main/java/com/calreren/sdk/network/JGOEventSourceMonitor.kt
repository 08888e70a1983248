/*
 * Keeps one event stream running per resolved URL while at least one scene observes it, and passes
 * each message's parsed variables to the variable monitor. add registers a scene and calls
 * startObservingIfNeeded, which launches a background coroutine that records its own Job in
 * jobsByUrl and then collects the stream. The observer and job maps each have their own lock. When
 * a closed scene leaves a URL with no observers, that URL's job is cancelled. Stopping all views
 * cancels every stream with TemporaryCancellationException, which keeps the observers, so resuming
 * content restarts each URL.
 */
package com.calreren.sdk.network

import com.calreren.sdk.box.JGOScene
import com.calreren.sdk.box.UrlResolver
import com.calreren.sdk.infra.AppCycleAdapter
import com.calreren.sdk.infra.AppCycleObservable
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.infra.SceneQueues
import com.calreren.sdk.monitor.JGOVariableMonitor
import com.calreren.sdk.parsers.JGOJsonSerialization
import com.calreren.sdk.ui.tasks.JGOExecutor
import com.calreren.sdk.util.ThreadProvider
import com.calreren.sdk.util.observeEach
import com.calreren.sdk.util.observeValue
import com.calreren.sdk.util.withLock
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.job

class JGOEventSourceMonitor(
    private val executor: JGOExecutor,
    private val networkQueue: JGONetworkQueue,
    private val logger: JGOLogger,
    private val json: JGOJsonSerialization,
    private val variableMonitor: JGOVariableMonitor,
    lifecycleEvents: AppCycleObservable,
    threads: ThreadProvider,
    private val urlFactory: UrlResolver,
    sceneLifecycleMonitor: SceneQueues
) {
    companion object {
        private const val LOG_TAG = "JGOEventSourceMonitor"
    }

    /**
     * A SupervisorJob parent means one stream failing does not cancel the scope or the other
     * streams.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob())
    private val observersByUrl = mutableMapOf<String, MutableSet<JGOScene>>()
    private val observersLock = threads.newLock()
    private val jobsByUrl = mutableMapOf<String, Job>()
    private val jobsLock = threads.newLock()

    /**
     * The collecting coroutine catches this subtype so that its observers stay registered. Any
     * other cancellation drops them.
     */
    class TemporaryCancellationException(
        message: String
    ) : CancellationException(message)

    init {
        lifecycleEvents.observeValue(object : AppCycleAdapter() {
            override fun onAllViewsStopped() {
                // cancelChildren cancels the running stream jobs but leaves the scope active, so
                // later launches in this context still run.
                coroutineScope.coroutineContext.cancelChildren(TemporaryCancellationException("View stopped"))
            }

            override fun onContentResumed() {
                // The keys are copied under the lock, so the loop below walks a snapshot that
                // later map changes cannot affect.
                val urls: Set<String> = observersLock.withLock { observersByUrl.keys.toSet() }
                urls.forEach { url ->
                    logger.debug(JGOEventSourceMonitor.LOG_TAG) { "Resuming ($url)" }
                    startObservingIfNeeded(url)
                }
            }
        })

        sceneLifecycleMonitor.closedScenes.observeEach { closedScene ->
            observersLock.withLock {
                // URLs are gathered first and removed afterwards, because removing entries from
                // the map while iterating over it would break the iteration.
                val urlsWithNoObservers = mutableSetOf<String>()
                for ((url, observers) in observersByUrl) {
                    val removed = observers.remove(closedScene)
                    // Only URLs that this scene just emptied qualify. A URL whose set was already
                    // empty is not collected here.
                    if (removed && observers.isEmpty()) {
                        urlsWithNoObservers += url
                    }
                }

                urlsWithNoObservers.forEach { url ->
                    observersByUrl -= url
                    // jobsLock is taken while observersLock is still held.
                    jobsLock.withLock {
                        jobsByUrl.remove(url)?.cancel(CancellationException("No more observers"))
                    }
                }
            }
        }
    }

    fun add(scene: JGOScene, relativeOrAbsoluteUrl: String) {
        val url = if (
            relativeOrAbsoluteUrl.startsWith("http://") ||
            relativeOrAbsoluteUrl.startsWith("https://")
        ) {
            relativeOrAbsoluteUrl
        } else if (relativeOrAbsoluteUrl.startsWith("/")) {
            // Path on the base URI
            urlFactory.getBaseUrl() + relativeOrAbsoluteUrl
        } else {
            urlFactory.buildUrl(relativeOrAbsoluteUrl)
        }
        logger.debug(JGOEventSourceMonitor.LOG_TAG) { "Added from $scene ($url)" }

        observersLock.withLock {
            val observersForUrl = observersByUrl.getOrPut(url) { mutableSetOf() }
            // The value is a set, so adding the same scene twice leaves a single entry.
            observersForUrl.add(scene)
        }

        startObservingIfNeeded(url)
    }

    private fun startObservingIfNeeded(url: String) {
        executor.launchInBackground(this@JGOEventSourceMonitor.coroutineScope.coroutineContext) {
            // The check is true both when the URL has no entry (null != false) and when its set is
            // empty.
            if (observersLock.withLock { observersByUrl[url]?.isEmpty() != false }) {
                logger.debug(JGOEventSourceMonitor.LOG_TAG) { "No observers, not starting ($url)" }
                return@launchInBackground
            }

            val alreadyObserving = jobsLock.withLock {
                val existingJob = jobsByUrl[url]
                // A job that has finished but is still in the map counts as absent and is
                // replaced.
                if (existingJob != null && existingJob.isActive) {
                    true
                } else {
                    // Track this coroutine's job so it can be cancelled once the observers go away
                    jobsByUrl[url] = coroutineContext.job
                    false
                }
            }

            if (alreadyObserving) {
                logger.debug(JGOEventSourceMonitor.LOG_TAG) { "Already active, not starting ($url)" }
                return@launchInBackground
            }

            logger.debug(JGOEventSourceMonitor.LOG_TAG) { "Starting to observe ($url)" }
            var temporarilyCancelled = false
            try {
                networkQueue.createEventSource(url).collect { msg ->
                    logger.verbose(LOG_TAG) { "Got event type: ${msg.type} ($url)" }
                    if (msg.type == "stop" || msg.data == "stop") {
                        // A plain CancellationException is not the temporary kind, so the finally
                        // block removes the observers and the URL does not restart on resume.
                        throw CancellationException("Received stop event")
                    } else {
                        val model = JGOJsonSerialization.parseVariables(msg.data)
                        // Messages whose model or data does not parse are ignored.
                        val variables = model?.data?.values
                        if (variables != null) {
                            logger.info(LOG_TAG) { "Updating ${variables.size} variables ($url)" }
                            variableMonitor.updateVariablesValueOrSaveAsUnused(variables)
                            // Touching the keys runs after the values are applied, for the same
                            // set of variables.
                            variableMonitor.touchVariables(variables.keys)
                        }
                    }
                }
                // A normal end of the stream also falls through to the finally block, which drops
                // the observers; a later add is needed to observe the URL again.
                logger.debug(JGOEventSourceMonitor.LOG_TAG) { "Finished collecting ($url)" }
            } catch (cce: JGOEventSourceMonitor.TemporaryCancellationException) {
                logger.debug(JGOEventSourceMonitor.LOG_TAG) { "Temporarily cancelling: ${cce.message} ($url)" }
                temporarilyCancelled = true
            } finally {
                // After a temporary cancellation the observers are kept, so observing restarts on resume
                if (!temporarilyCancelled) {
                    observersLock.withLock { observersByUrl.remove(url) }
                }
                // The job entry is removed on every outcome, so the next startObservingIfNeeded
                // call for this URL can launch a new job.
                jobsLock.withLock { jobsByUrl.remove(url) }
            }
        }
    }
}
