/*
 * Turns each report emitted on reports.reportSink into a flat JSON object of string fields, queues
 * it in a sorted in-memory list and uploads queued reports in batches through networkQueue.
 * addEvent inserts each report under lock and calls trySend. trySend is rate-limited by Pacer
 * before uploadReports takes a batch whose reports share one apiKey and sessionKey. The request
 * runs as a background task on executor: success removes the batch from the queue, while a
 * JGONetworkError writes every queued report to reportRepository. Lifecycle callbacks log app
 * start and stop, re-queue stored reports when content resumes, and save or clear the queue.
 */
package com.calreren.sdk.report

import com.calreren.sdk.infra.AppCycleAdapter
import com.calreren.sdk.infra.AppCycleObservable
import com.calreren.sdk.infra.Clock
import com.calreren.sdk.infra.DeviceInfoProvider2
import com.calreren.sdk.infra.FlagSource
import com.calreren.sdk.infra.JGOAppPermission
import com.calreren.sdk.infra.JGOAppPermissions
import com.calreren.sdk.infra.JGOLocale
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.infra.JGOUuid
import com.calreren.sdk.infra.LifecycleState
import com.calreren.sdk.infra.LocalizationProvider
import com.calreren.sdk.location.beacons.BeaconRepository
import com.calreren.sdk.location.fences.JGOFence
import com.calreren.sdk.location.fences.JGOGeofences
import com.calreren.sdk.network.JGONetworkError
import com.calreren.sdk.network.JGONetworkQueue
import com.calreren.sdk.parsers.JGOJsonSerialization
import com.calreren.sdk.persistent.LocationPermissionStore
import com.calreren.sdk.persistent.PersistentSceneState
import com.calreren.sdk.persistent.SettingsStore
import com.calreren.sdk.property.JGOPropertyManager
import com.calreren.sdk.ui.tasks.JGOExecutor
import com.calreren.sdk.util.Lockable
import com.calreren.sdk.util.ThreadProvider
import com.calreren.sdk.util.Timestamp
import com.calreren.sdk.util.withLock
import kotlinx.serialization.json.JsonPrimitive
import com.calreren.sdk.util.observeEach
import com.calreren.sdk.util.observeValue

/**
 * Registers itself with lifecycleEvents during construction, so lifecycle callbacks can arrive as
 * soon as the constructor finishes.
 */
@Suppress("LongParameterList")
class JGOReportUploader(
    private val logger: JGOLogger,
    private val platform: DeviceInfoProvider2,
    private val reports: JGOReports,
    private val networkQueue: JGONetworkQueue,
    lifecycleEvents: AppCycleObservable,
    private val propertyManager: JGOPropertyManager,
    private val reportRepository: ReportPublisher,
    private val interactionState: LifecycleState,
    private val settings: SettingsStore,
    private val contentSettings: PersistentSceneState,
    private val deviceSettings: LocationPermissionStore,
    private val timeSource: Clock,
    private val uuid: JGOUuid,
    private val geofences: JGOGeofences,
    beaconRepository: BeaconRepository,
    private val json: JGOJsonSerialization,
    private val executor: JGOExecutor,
    private val localization: LocalizationProvider,
    private val threads: ThreadProvider,
    private val systemSettings: FlagSource,
    private val appPermissions: JGOAppPermissions
) : AppCycleAdapter() {

    /**
     * Makes APP_START log once per resume cycle; onViewStopped resets it.
     */
    private var viewResumed = false
    /**
     * Kept sorted by Report2's own ordering so binarySearch in addEvent stays valid; read and
     * written only under lock.
     */
    private val pendingReports = ArrayList<Report2>()
    /**
     * True while one request is in flight, so at most one batch is uploading at a time.
     */
    private var uploading = false
    /**
     * Taken again by takeBatch and uploadReports while callers already hold it, so the same thread
     * must be able to acquire it more than once.
     */
    private val lock: Lockable = threads.newLock()
    /**
     * Has its own lock, so the rate check in trySend does not wait on the queue lock.
     */
    private inner class Pacer {
        val lock: Lockable = threads.newLock()
        val sendTimes = ArrayList<Long>()
    }
    private val pacer = Pacer()
    /**
     * Example: currentTimeMillis 1,000,000 and elapsedRealtime 400 give 999,600. A later
     * elapsedRealtime of 1,400 then stamps a report 1,001,000, following elapsedRealtime rather
     * than later wall-clock readings.
     */
    private val timeOffset: Long = timeSource.currentTimeMillis() - timeSource.elapsedRealtime()

    init {
        lifecycleEvents.observeValue(this)
        // Built-in fields go in first, optionalEntries next, then bt_status, callback entries and
        // fences_summary, so a later write wins for any shared key.
        reports.reportSink.observeEach { params ->
            val (level, event, sceneData, description, optionalEntries) = params
            val pairs = hashMapOf<String, String>()
            pairs["time"] = localization.formatDate(
                Timestamp(timeSource.currentTimeMillis()),
                "Y-m-d H:i:s.v O",
                "UTC",
                JGOLocale.DEFAULT
            )
            // Any level other than ERROR is reported as INFO.
            pairs["level"] = if (level == JGOReports.Level.ERROR) "ERROR" else "INFO"
            pairs["event"] = event.toString()
            val appId = contentSettings.startupAppId
            val appVersion = platform.buildVersion
            // A null or blank startup app id is sent as "-1".
            pairs["app_id"] = if (!appId.isNullOrBlank()) appId else "-1"
            pairs["app_version"] = appVersion
            pairs["push_token"] = deviceSettings.devicePushToken
            pairs["platform"] = "android"
            pairs["device_info"] = platform.deviceInfo
            pairs["device_token"] = uuid.getShortId()
            // Uses the last device locale, and the locale key is left out when there are none.
            localization.deviceLocales.lastOrNull()?.let {
                pairs["locale"] = (it as JGOLocale).localeTag
            }
            pairs["x-calreren-patron-id"] = settings.patronIdOrEmpty
            // Last six characters of userSessionKey, or empty when userSessionKey is null.
            pairs["session_key"] = settings.userSessionKey?.takeLast(6).orEmpty()
            val nullableSceneId = sceneData?.sceneId
            // Stays "-1" when there is no scene data or no scene id.
            var sceneId = "-1"
            nullableSceneId?.let {
                sceneId = it.value
            }
            pairs["scene"] = sceneId
            val nullableContentId = sceneData?.contentId
            nullableContentId?.let {
                pairs["contentId"] = it.value
            }
            // A caller-supplied location is kept. The stored location is added only when its
            // coordinates are non-empty, and location-extra only alongside them.
            if (optionalEntries?.containsKey("location") != true) {
                val location = deviceSettings.storedLocation
                if (location != null) {
                    location.coordinatesIfValid()?.takeIf { it.isNotEmpty() }?.let { s ->
                        pairs["location"] = s
                        location.extraIfValid()?.takeIf { it.isNotEmpty() }?.let {
                            pairs["location-extra"] = it
                        }
                    }
                }
            }
            pairs["in_fences"] = geofences.insideFenceIds.joinToString(",")
            // Example: appVersion "5.2" with a debug event and description "x" gives
            // "[a,5.2,debug] x".
            pairs["description"] = StringBuilder().apply {
                append("[a,")
                append(appVersion)
                if (event.isDebugEvent()) {
                    append(",debug")
                }
                append("] ")
                append(description)
            }.toString()
            if (optionalEntries != null) {
                // Caller entries replace any built-in field of the same key written above.
                pairs.putAll(optionalEntries)
            }
            // "on" only when the activeState flag is set and Bluetooth access includes foreground
            // access.
            if (systemSettings.activeState.value &&
                appPermissions.currentAccessLevel(JGOAppPermission.BLUETOOTH).includesForegroundAccess
            ) {
                pairs["bt_status"] = "on"
            } else {
                pairs["bt_status"] = "off"
            }

            // Each callback's map is merged in turn, so later callbacks override earlier ones and
            // all override optionalEntries.
            reports.pendingReports.forEach { callback ->
                pairs.putAll(callback.invoke())
            }

            var circles = 0
            var polys = 0
            // Beacon fences and any other types are not counted.
            geofences.fences.forEach {
                when (it.value.type) {
                    JGOFence.FENCE_TYPE_CIRCLE -> circles++
                    JGOFence.FENCE_TYPE_POLYGON -> polys++
                    JGOFence.FENCE_TYPE_BEACON -> {}
                }
            }
            pairs["fences_summary"] = "circles=$circles;polys=$polys"

            // Every value is written as a JSON string primitive.
            val reportJson = JGOJsonSerialization.toJsonString(pairs.mapValues { JsonPrimitive(it.value) })

            val report = Report2(
                timestamp = timeSource.elapsedRealtime() + timeOffset,
                apiKey = propertyManager.activeProperty.apiKey,
                sessionKey = settings.userSessionKey,
                report = reportJson,
                onDisk = false
            )
            addEvent(report)
        }
    }

    /**
     * A report that sorts before the last queued one is dropped once the queue reaches
     * MAX_BATCH_SIZE. A report that sorts after it is still inserted.
     */
    private fun addEvent(report: Report2) =
        lock.withLock {
            // Once the queue holds MAX_BATCH_SIZE reports, a report older than the last queued
            // one is replaced by that last report; the search then finds it, so nothing is added.
            val limitReport = pendingReports.lastOrNull()?.takeIf {
                report < it && this.pendingReports.size >= MAX_BATCH_SIZE
            } ?: report

            // A negative result encodes the insertion point as -(index + 1), which keeps the list
            // sorted. A report equal to a queued one is found and ignored, so reloading stored
            // reports adds no duplicates.
            pendingReports.binarySearch(limitReport).let { index ->
                if (index < 0) {
                    pendingReports.add(-(index + 1), report)
                } else {
                    // if the element already exists don't add it again
                }
            }
        }.let {
            // Runs after the queue lock is released.
            trySend()
        }

    /**
     * Writes every queued report to reportRepository.save and leaves pendingReports unchanged.
     */
    private fun deletePendingReports() = lock.withLock {
        pendingReports.forEach { reportRepository.save(it) }
    }

    /**
     * Returns the leading run of queued reports sharing the first report's apiKey and sessionKey,
     * without removing them. Example: keys A, A, B give [A, A]. An empty queue gives an empty
     * list.
     */
    private fun takeBatch(): ArrayList<Report2> = lock.withLock {
        val result = arrayListOf<Report2>()
        var apiKey: String? = null
        var sessionKey: String? = null
        for (report in pendingReports) {
            when {
                result.isEmpty() -> {
                    apiKey = report.apiKey
                    sessionKey = report.sessionKey
                    // fall through to add
                }
                // Caps a batch at MAX_EVENTS_PER_REPORT_REQUEST, so 40 matching reports go out as
                // 32, then 8 on a later send.
                result.size >= MAX_EVENTS_PER_REPORT_REQUEST -> return result
                apiKey != report.apiKey || sessionKey != report.sessionKey -> return result
                else -> {
                    // fall through to add
                }
            }

            result.add(report)
        }
        return result
    }

    /**
     * A refused attempt schedules nothing. Queued reports wait for the next addEvent, content
     * resume or successful upload to call this again.
     */
    private fun trySend() {
        // At most DEFAULT_MAX_CONCURRENT_SENDS attempts within any TIME_BETWEEN_SEND_MS window
        val pass = pacer.lock.withLock {
            val now = timeSource.currentTimeMillis()
            // Example: 25 attempts in the last 30 seconds refuse the 26th until the oldest ages
            // out. Attempts that then find an upload running or an empty queue still count.
            pacer.sendTimes.removeAll { it < now - TIME_BETWEEN_SEND_MS }
            if (pacer.sendTimes.size < DEFAULT_MAX_CONCURRENT_SENDS) {
                pacer.sendTimes.add(now)
                true
            } else {
                false
            }
        }

        if (!pass) {
            return
        }

        lock.withLock {
            if (uploading) {
                return
            }

            if (pendingReports.size == 0) {
                return
            }

            uploadReports()
        }
    }

    /**
     * Rechecks both conditions under the lock because onViewStopped calls this directly, bypassing
     * trySend and its pacing.
     */
    @Suppress("TooGenericExceptionCaught")
    private fun uploadReports(): Unit = lock.withLock {
        if (pendingReports.size <= 0) {
            return
        }

        if (uploading) {
            return
        }

        uploading = true

        // The batch stays in pendingReports until the request succeeds.
        val reports = takeBatch()
        val data = buildRequestData(reports)
        // Every report in a batch shares one apiKey, so the last report's key is the batch's key.
        val apiKey = reports.lastOrNull()?.apiKey
        if (apiKey == null) {
            logger.error(SOURCE) { "uploadReports: null session key" }
        }

        // The lambda runs after this method returns and the lock is released, so the network call
        // holds no lock.
        executor.launchInBackground {
            try {
                networkQueue.makeReportRequest(
                    data = data,
                    apiKey = apiKey
                )

                // Each sent report is passed to reportRepository.addListener and removed from the
                // queue. Clearing uploading here lets the next trySend start another batch.
                lock.withLock {
                    reports.forEach { report ->
                        reportRepository.addListener(report)
                        pendingReports.remove(report)
                    }
                    uploading = false
                }

                // Sends the next batch straight away only when interactionState.isCancelled is
                // true.
                if (interactionState.isCancelled) {
                    trySend()
                }
            } catch (e: JGONetworkError) {
                // On JGONetworkError the batch stays in pendingReports, and every queued report is
                // saved to disk.
                lock.withLock {
                    // Also clears uploading so a later trySend can retry the same batch.
                    deletePendingReports()
                    uploading = false
                }
            }
        }
    }

    companion object {
        private const val SOURCE = "JGOReportUploader"
        private const val MAX_BATCH_SIZE = 800
        private const val MAX_EVENTS_PER_REPORT_REQUEST = 32
        private const val TIME_BETWEEN_SEND_MS = 30000L
        private const val DEFAULT_MAX_CONCURRENT_SENDS = 25

        /**
         * Joins the stored JSON strings into one array, for example two reports {"a":"1"} and
         * {"b":"2"} become [{"a":"1"},{"b":"2"}]. dataSessionKey is added only when the first
         * report has a session key.
         */
        private fun buildRequestData(reports: ArrayList<Report2>): Map<String, String> {
            val buffer = StringBuilder().apply {
                append('[')
                reports.forEachIndexed { index, report ->
                    if (index > 0) append(',')
                    append(report.report)
                }
                append(']')
            }
            return hashMapOf<String, String>().apply {
                put("reports", buffer.toString())
                reports.firstOrNull()?.sessionKey?.let {
                    put("dataSessionKey", it)
                }
            }
        }
    }

    /**
     * Logs APP_START only on the first resume after a stop.
     */
    override fun onViewResumed() {
        if (!viewResumed) {
            viewResumed = true
            reports.logInfo(JGOReportEventType.APP_START, "start application")
        }
    }

    /**
     * Re-queues reports held by reportRepository, then legacy events read from disk, attempting a
     * send after each group.
     */
    override fun onContentResumed() {
        reportRepository.iterateReports().forEach { addEvent(it) }
        trySend()
        reportRepository.loadLegacyEventsFromDisk(propertyManager).forEach { addEvent(it) }
        trySend()
    }

    /**
     * Clears the current scene, then saves every queued report without emptying the queue.
     */
    override fun onAllViewsStopped() {
        reports.onSceneChanged(null)
        deletePendingReports()
    }

    /**
     * Logs APP_STOP, then tries to upload at once without Pacer's limit.
     */
    override fun onViewStopped() {
        viewResumed = false
        reports.logInfo(JGOReportEventType.APP_STOP, "stop application")
        uploadReports()
    }

    /**
     * Empties the queue and clears reportRepository's listeners, but leaves uploading as it is, so
     * an in-flight request still finishes.
     */
    override fun onClearAppData() {
        lock.withLock {
            pendingReports.clear()
        }
        reportRepository.clearListeners()
    }
}
