/*
 * Shows a developer settings dialog whenever the scene interaction controller emits an event, then
 * applies what the user chose. The current values are read from the persistent store and property
 * manager, edited in a form on the foreground dispatcher, and returned as a Settings value.
 * Applying compares each value with the stored one. A property or clear-data change wipes stored
 * data and cancels downloads, monitors and the network queue. Any connection change rewrites
 * server, app id and security, and a restart follows.
 */
package com.calreren.sdk.infra

import com.calreren.sdk.assets.AssetSource
import com.calreren.sdk.monitor.JGOSceneExpirationMonitor
import com.calreren.sdk.monitor.JGOVariableMonitor
import com.calreren.sdk.network.JGOFencesDownloader
import com.calreren.sdk.network.JGONetworkQueue
import com.calreren.sdk.network.JGOSceneDownloader
import com.calreren.sdk.network.JGOStartupLauncher
import com.calreren.sdk.persistent.JGOPersistentStoreLoader
import com.calreren.sdk.persistent.PersistentStore
import com.calreren.sdk.property.JGOPropertyManager
import com.calreren.sdk.property.PropertyCode
import com.calreren.sdk.report.JGOReports
import com.calreren.sdk.ui.tasks.JGOExecutor
import com.calreren.sdk.util.observeEach
import android.app.Activity
import android.app.AlertDialog
import android.text.InputType
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import kotlin.coroutines.resume
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex

class JGOInternalAppSettings(
    private val networkQueue: JGONetworkQueue,
    private val report: JGOReports,
    private val settings: PersistentStore,
    private val propertyManager: JGOPropertyManager,
    private val persistentStoreLoader: JGOPersistentStoreLoader,
    private val variableMonitor: JGOVariableMonitor,
    private val fencesDownloader: JGOFencesDownloader,
    private val sceneDownloader: JGOSceneDownloader,
    private val lifecycle: JGOLifecycle,
    private val sceneExpirationMonitor: JGOSceneExpirationMonitor,
    private val startupLauncher: JGOStartupLauncher,
    private val imageLoader: AssetSource,
    sceneInteractionController: SceneInteractionController,
    private val valueSupplier: ValueSupplier?,
    private val executor: JGOExecutor,
    private val uuid: JGOUuid,
) {
    /**
     * Ensures only one dialog is shown at a time. It is released before the settings are applied,
     * so applying is not guarded by it.
     */
    private val mutex = Mutex()

    init {
        // Each event runs the whole show-and-apply flow on a background task.
        sceneInteractionController.events.observeEach { executor.launchInBackground { showInternalAppSettings() } }
    }

    /**
     * Snapshot of the editable values, used both as the form's initial state and as its result.
     */
    data class Settings(
        val property: String,
        val server: String,
        val appId: Int?,
        val isSecure: Boolean,
        val clearData: Boolean,
        val isDebugEnabled: Boolean,
    )

    suspend fun showInternalAppSettings(): Unit = coroutineScope {
        /**
         * A call made while the dialog is already open returns at once without showing anything.
         */
        if(!mutex.tryLock()) return@coroutineScope

        val newSettings = try {
            val deviceUuid = uuid.getUuid()
            // Only the last six characters of the device id are shown
            val deviceId = if (deviceUuid.length > 6) deviceUuid.substring(deviceUuid.length - 6) else deviceUuid
            val current = currentSettings()
            // A list of one property or none gives null, and the form then shows no property
            // picker.
            val properties = propertyManager.properties.takeIf { it.size > 1 }?.map { it.code }?.sorted()
            requestSettings(current, deviceId, properties)
        } finally {
            mutex.unlock()
        }

        applySettings(newSettings)
    }

    /**
     * Builds the form's starting values; clearData always starts unchecked.
     */
    private fun currentSettings(): Settings {
        val server = settings.server
        // Falls back to the startup app id read as an Int. The result is null when neither value
        // yields a number.
        val appId = settings.appIdOverride ?: settings.startupAppId?.toIntOrNull()
        val isSecure = settings.isSecure
        val isDebugEnabled = settings.isDebugEnabled
        return Settings(
            property = propertyManager.activePropertyCode.code,
            server = server,
            appId = appId,
            isSecure = isSecure,
            clearData = false,
            isDebugEnabled = isDebugEnabled,
        )
    }

    /**
     * Shows the settings form over the activity the supplier gives; cancelling (or no activity)
     * keeps the current settings.
     */
    private suspend fun requestSettings(current: Settings, deviceId: String, properties: List<String>?): Settings =
        withContext(executor.foregroundDispatcher) {
            // When no supplier is given or it gives no Activity, the current settings come back
            // unchanged and applying them changes nothing that triggers a restart.
            val activity = valueSupplier?.getValue() as? Activity ?: return@withContext current
            val form = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
            fun text(label: String, value: String, type: Int = InputType.TYPE_CLASS_TEXT) = EditText(activity).apply {
                hint = label; setText(value); inputType = type; form.addView(this)
            }
            fun check(label: String, value: Boolean) = CheckBox(activity).apply {
                text = label; isChecked = value; form.addView(this)
            }
            form.addView(TextView(activity).apply { text = "Device: $deviceId" })
            val property = properties?.let { codes ->
                Spinner(activity).apply {
                    adapter = ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item, codes)
                    // indexOf yields -1 when the active code is not in the list, so the first
                    // entry is selected instead.
                    setSelection(codes.indexOf(current.property).coerceAtLeast(0)); form.addView(this)
                }
            }
            val server = text("Server", current.server)
            // An empty or non-numeric entry becomes a null app id when OK is pressed.
            val appId = text("App id", current.appId?.toString() ?: "", InputType.TYPE_CLASS_NUMBER)
            val secure = check("HTTPS", current.isSecure)
            val clearData = check("Clear data", current.clearData)
            val debug = check("Debug", current.isDebugEnabled)
            // Suspends until OK, Cancel or a back/outside dismissal resumes it. The isActive check
            // keeps a cancel that follows a button press from resuming twice.
            suspendCancellableCoroutine { cont ->
                val dialog = AlertDialog.Builder(activity)
                    .setTitle("Internal Settings")
                    .setView(ScrollView(activity).apply { addView(form) })
                    .setPositiveButton("OK") { _, _ ->
                        cont.resume(Settings(
                            property = property?.selectedItem?.toString() ?: current.property,
                            server = server.text.toString().trim(),
                            appId = appId.text.toString().toIntOrNull(),
                            isSecure = secure.isChecked,
                            clearData = clearData.isChecked,
                            isDebugEnabled = debug.isChecked,
                        ))
                    }
                    .setNegativeButton("Cancel") { _, _ -> cont.resume(current) }
                    .setOnCancelListener { if (cont.isActive) cont.resume(current) }
                    .show()
                // If the coroutine is cancelled, the dialog is closed rather than left on screen.
                cont.invokeOnCancellation { dialog.dismiss() }
            }
        }

    private fun applySettings(newSettings: Settings) {
        try {
            // Reporting stays off for the whole apply and is turned back on in finally, even when
            // a step throws.
            report.disabled = true
            val property = propertyManager.getProperty(PropertyCode(newSettings.property))
            // A logout is needed only when the chosen code maps to a known property whose code
            // differs from the stored account key.
            val needsLogout = property != null && settings.accountKey != property.propertyCode
            // Server names are compared ignoring case, so "Host" and "host" count as unchanged.
            val serverChangeNeeded = !settings.server.equals(newSettings.server, true)
            // The new app id is compared with the startup app id read as an Int, not with the
            // stored appId.
            val appIdChangeNeeded = settings.startupAppId?.toIntOrNull() != newSettings.appId
            val secureChangeNeeded = settings.isSecure != newSettings.isSecure

            if(appIdChangeNeeded) {
                sceneExpirationMonitor.cancelMonitoring()
            }

            // The debug choice is written at once and needs no restart.
            settings.isLocalDebugEnabled = newSettings.isDebugEnabled

            if (property != null) {
                propertyManager.setActiveProperty(property)
                settings.accountKey = property.propertyCode
            }

            // After clearAll, the connection settings are written again so the restart uses the
            // chosen server and app id rather than cleared values.
            if (needsLogout || newSettings.clearData) {
                settings.clearAll()
                storeConnectionSettings(newSettings, appIdChangeNeeded)
                lifecycle.clearAppData(true)
                persistentStoreLoader.clear()
                variableMonitor.cancelRequests()
                startupLauncher.onAllViewsStopped()
                fencesDownloader.cancelRequests()
                sceneDownloader.cancelRequests()
                networkQueue.cancelAll()
                imageLoader.release()
            }

            // Any of these four differences drops stored credentials and rewrites the connection
            // settings.
            val connectionChanged = needsLogout || serverChangeNeeded || secureChangeNeeded || appIdChangeNeeded
            if (connectionChanged) {
                settings.clearCredentials()
                storeConnectionSettings(newSettings, appIdChangeNeeded)
            }

            // Only a debug flag change, or reselecting the same property, is applied without a
            // restart.
            if (newSettings.clearData || connectionChanged) {
                lifecycle.clearAppData(true)
                lifecycle.restartApp()
            }
        } finally {
            report.disabled = false
        }
    }

    private fun storeConnectionSettings(newSettings: Settings, appIdChanged: Boolean) {
        settings.setServer(newSettings.server)
        // The override is left as is when the app id did not change, so a previously stored
        // override survives.
        if (appIdChanged) {
            settings.appIdOverride = newSettings.appId
        }
        settings.isSecure = newSettings.isSecure
        // Runs last, after server, app id and security have been written.
        settings.resetAll()
    }
}
