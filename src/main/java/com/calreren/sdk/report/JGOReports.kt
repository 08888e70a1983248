/*
 * Filters report events and publishes the ones that pass as ReportParams on a buffered subject,
 * which subscribers read through reportSink. All the log methods funnel into enqueue. It drops
 * everything while disabled, and it drops debug events unless debug reporting is enabled in
 * settings. logError, logInfo and logInfoWithEntries tag the event with the first scene-stack
 * item, while logEvent takes the scene from the caller. onSceneChanged and flushPendingScene
 * measure how long a scene was shown and report that as a SCENE_VIEW_TIME event.
 */
package com.calreren.sdk.report

import com.calreren.sdk.box.params.SceneData
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.infra.SceneStackActions
import com.calreren.sdk.infra.Clock
import com.calreren.sdk.infra.firstSceneStackItem
import com.calreren.sdk.location.LocationFix
import com.calreren.sdk.parsers.JGOJsonSerialization
import com.calreren.sdk.persistent.PersistentSceneState
import com.calreren.sdk.persistent.PersistentStore
import com.calreren.sdk.persistent.SettingsStore
import com.calreren.sdk.util.BufferedSubject
import com.calreren.sdk.util.Observable
import com.calreren.sdk.util.JGOStringUtils
import com.calreren.sdk.util.ThreadProvider

class JGOReports(
    logger: JGOLogger,
    val timeSource: Clock,
    settings: PersistentStore,
    persistence: PersistentStore,
    private val sceneStack: SceneStackActions,
    private val json: JGOJsonSerialization,
    threads: ThreadProvider,
) {
    /**
     * The one PersistentStore type is used through two narrower views: settings for the debug flag
     * and persistence for the startup app id.
     */
    private val settings: SettingsStore = settings
    private val persistence: PersistentSceneState = persistence

    enum class Level {
        INFO,
        ERROR
    }

    companion object {
        private val INFO_LEVEL = Level.INFO
        private val ERROR_LEVEL = Level.ERROR
    }

    val pendingReports = ArrayList<() -> Map<String, String>>()
    private val reportQueue = BufferedSubject<ReportParams>(threads.newLock())
    val reportSink: Observable<ReportParams> = reportQueue

    var disabled: Boolean = false

    private fun enqueue(
        level: Level,
        type: JGOReportEventType,
        sceneData: SceneData?,
        description: String?,
        entries: Map<String, String>?
    ) {
        if (disabled) return
        // Debug events need the settings debug flag, and DEBUG_BEACON_INFO is dropped even when
        // that flag is on.
        if (type.isDebugEvent()) {
            if (!settings.isDebugEnabled) {
                return
            }
            if (type == JGOReportEventType.DEBUG_BEACON_INFO) {
                return
            }
        }

        reportQueue.emit(
            data = ReportParams(
                level = level,
                event = type,
                sceneData = sceneData,
                description = description,
                optionalEntries = entries
            )
        )
    }

    fun logError(event: JGOReportEventType, description: String?) =
        enqueue(ERROR_LEVEL, event, sceneStack.firstSceneStackItem(), description, null)

    fun logInfo(event: JGOReportEventType, description: String?) =
        enqueue(INFO_LEVEL, event, sceneStack.firstSceneStackItem(), description, null)

    fun logInfoWithEntries(
        event: JGOReportEventType,
        description: String?,
        entries: Map<String, String>?
    ) =
        enqueue(INFO_LEVEL, event, sceneStack.firstSceneStackItem(), description, entries)

    /**
     * Produces text of the form [fg]->lat,lon,provider,acc= accuracy,age= seconds,isValid=true,
     * and isValid is always true.
     */
    fun logLocation(location: LocationFix, isInForeground: Boolean) {
        val sb = StringBuilder()
        sb.append(if (isInForeground) "[fg]" else "[bg]")
        sb.append("->")
        sb.append(JGOStringUtils.formatFloat(location.latitude, 6)).append(',')
        sb.append(JGOStringUtils.formatFloat(location.longitude, 6)).append(',')
        sb.append(location.provider).append(',')
        sb.append("acc= ").append(location.accuracy).append(',')
        // The clock's milliseconds are divided by 1000 before subtracting, so location.timestamp
        // is taken as seconds. For example, now 1,000,005,000 ms and timestamp 1,000,000 give an
        // age of 5.
        sb.append("age= ").append(timeSource.currentTimeMillis() / 1000 - location.timestamp).append(',')
        sb.append("isValid=").append(true)
        logInfo(JGOReportEventType.LOCATION, sb.toString())
    }

    /**
     * The scene being timed and the clock time it started. Both change only in onSceneChanged.
     */
    private var currentScene: SceneData? = null
    private var currentSceneStartTime: Long = 0L

    /**
     * Nothing here sets these except the reset in flushPendingScene, which reports them and then
     * clears them.
     */
    var pendingScene: SceneData? = null
    var pendingSceneStartTime: Long = 0L

    /**
     * Ignores a scene that is equal to the current one, or isSameScene with it in either
     * direction, so its start time is kept. Otherwise the old scene's view time is reported and
     * timing restarts. Null stops the old scene, and no view time is logged for the null state
     * that follows.
     */
    fun onSceneChanged(sceneData: SceneData?) {
        if (sceneData == currentScene) {
            return
        }
        if (sceneData != null && currentScene != null) {
            if (currentScene!!.isSameScene(sceneData)) {
                return
            }
        }

        currentScene?.let { oldScene ->
            if (sceneData != null && sceneData.isSameScene(oldScene)) {
                return
            }
            // With no startup app id the view time is not logged, but the current scene and start
            // time still change below.
            if (!persistence.startupAppId.isNullOrEmpty()) {
                // A start of 10,000 ms and a now of 13,500 ms give 3.5 seconds. That value is
                // passed to formatFloat with 2 for the entry and 1 for the text.
                val duration =
                    (timeSource.currentTimeMillis() - currentSceneStartTime) / 1000f
                val entries = hashMapOf("duration" to JGOStringUtils.formatFloat(duration, 2))
                logEvent(
                    event = JGOReportEventType.SCENE_VIEW_TIME,
                    sceneData = oldScene,
                    reportString = "view $oldScene in ${JGOStringUtils.formatFloat(duration, 1)} secs",
                    opt_entries = entries
                )
            }
        }

        currentScene = sceneData
        currentSceneStartTime = timeSource.currentTimeMillis()
    }

    /**
     * Reports the pending scene's view time the same way, then clears both pending fields even
     * when no scene was pending.
     */
    fun flushPendingScene() {
        pendingScene?.let { pendingSceneData ->
            val duration =
                (timeSource.currentTimeMillis() - pendingSceneStartTime) / 1000f
            val entries = hashMapOf("duration" to JGOStringUtils.formatFloat(duration, 2))
            logEvent(
                event = JGOReportEventType.SCENE_VIEW_TIME,
                sceneData = pendingSceneData,
                reportString = "view $pendingSceneData in ${JGOStringUtils.formatFloat(duration, 1)} secs",
                opt_entries = entries
            )
        }
        pendingScene = null
        pendingSceneStartTime = 0L
    }

    /**
     * Always uses INFO level. Unlike logInfo, the scene comes from the caller instead of the scene
     * stack.
     */
    fun logEvent(
        event: JGOReportEventType,
        sceneData: SceneData?,
        reportString: String?,
        opt_entries: HashMap<String, String>?
    ) {
        enqueue(INFO_LEVEL, event, sceneData, reportString, opt_entries)
    }

    data class ReportParams(
        val level: Level,
        val event: JGOReportEventType,
        val sceneData: SceneData?,
        val description: String?,
        val optionalEntries: Map<String, String>?
    )
}
