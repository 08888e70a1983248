/*
 * Keeps fused location updates running at a rate that matches whether the app is visible and what
 * location access is granted, and feeds each fix into JGOLocationHandler. Lifecycle callbacks and
 * location-permission changes both call the two companion functions. Each stops the current
 * request, checks access, then starts a new request on a fresh HandlerThread. stopUpdates tears
 * this down and returns to INACTIVE. The state field, guarded by the instance lock, makes a
 * repeated request for the mode already active a no-op, and it is passed to the handler with every
 * fix.
 */
package com.calreren.sdk.android

import android.app.Application
import android.os.HandlerThread
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.calreren.sdk.infra.AppCycleAdapter
import com.calreren.sdk.infra.AppCycleObservable
import com.calreren.sdk.infra.JGOAccessLevel
import com.calreren.sdk.infra.JGOAppPermission
import com.calreren.sdk.infra.JGOAppPermissions
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.location.JGOLocationHandler
import com.calreren.sdk.util.observeEach
import com.calreren.sdk.util.observeValue
import com.calreren.sdk.location.fences.asLocationFix

class JGOAndroidLocationMonitor(
    private val logger: JGOLogger,
    lifecycleEvents: AppCycleObservable,
    app: Application,
    private val appPermissions: JGOAppPermissions,
    private val locationHandler: JGOLocationHandler,
) {
    /**
     * Created once from the Application and shared by both modes for the lastLocation read and for
     * update registration.
     */
    private val fusedClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(app)
    /**
     * Set by the lifecycle observer; a permission change reads it to choose between foreground and
     * background mode.
     */
    private var inForeground = false
    /**
     * Set the first time either mode passes its permission check and never cleared, so the one-off
     * lastLocation read happens at most once per monitor.
     */
    private var lastLocationListening = false
    /**
     * Looper thread that delivers callbacks for the active request; replaced on each new request
     * and quit by stopUpdates.
     */
    private var updatesThread: HandlerThread? = null
    /**
     * Shared by both modes, so removeLocationUpdates in stopUpdates cancels whichever is active.
     * Each delivered location, and then the client's last known location, is saved under the
     * instance lock, together with whether foreground updates are active at that moment.
     */
    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            for (location in locationResult.locations){
                synchronized(this@JGOAndroidLocationMonitor) {
                    locationHandler.saveCurrentLocationIfNewer(
                        location.asLocationFix,
                        state == State.REQUESTING_FOREGROUND_UPDATES
                    )
                }
            }
            // Also save the last known location
            fusedClient.lastLocation.addOnSuccessListener { location ->
                if (location != null) {
                    synchronized(this@JGOAndroidLocationMonitor) {
                        locationHandler.saveCurrentLocationIfNewer(
                            location.asLocationFix,
                            state == State.REQUESTING_FOREGROUND_UPDATES
                        )
                    }
                }
            }
        }
    }
    private var state = State.INACTIVE

    private companion object {
        /**
         * Names for the HandlerThread each mode starts.
         */
        const val backgroundKey = "networkBGLocThread"
        const val foregroundKey = "networkFGLocThread"
        /**
         * Milliseconds. Foreground asks for a fix every 90 s but accepts them as often as every 30
         * s; background uses 300 s and 60 s.
         */
        const val foregroundUpdateInterval = 30L * 1000L
        const val foregroundUpdateMaxInterval = 90L * 1000L
        const val backgroundUpdateInterval = 60L * 1000L
        const val backgroundUpdateMaxInterval = 300L * 1000L
        const val TAG = "JGOAndroidLocationMonitor"

        /**
         * Does nothing if foreground mode is already active. Otherwise it always stops updates
         * first, so when foreground access is missing the monitor ends up INACTIVE.
         */
        fun requestForegroundUpdates(monitor: JGOAndroidLocationMonitor) {
            synchronized(monitor) {
                if (monitor.state != State.REQUESTING_FOREGROUND_UPDATES) {
                    monitor.stopUpdates()
                    if (monitor.appPermissions.currentAccessLevel(JGOAppPermission.LOCATION).includesForegroundAccess) {
                        // The JVM lets a thread re-enter the lock it already holds, so this nested
                        // block does not block.
                        synchronized(monitor) {
                            if (!monitor.lastLocationListening) {
                                monitor.lastLocationListening = true
                                // A one-shot read of the cached location; its listener runs later,
                                // takes the lock again and reads state at that time.
                                monitor.fusedClient.lastLocation.addOnSuccessListener { location ->
                                    if (location != null) {
                                        synchronized(monitor) {
                                            monitor.locationHandler.saveCurrentLocationIfNewer(
                                                location.asLocationFix,
                                                monitor.state == State.REQUESTING_FOREGROUND_UPDATES
                                            )
                                        }
                                    }
                                }
                            }
                        }
                        // State is recorded before the request, so it stays set even if
                        // requestLocationUpdates throws below.
                        monitor.state = State.REQUESTING_FOREGROUND_UPDATES
                        monitor.logger.debug(TAG) { "Requesting foreground updates" }
                        val locationRequest = LocationRequest().apply {
                            interval = foregroundUpdateMaxInterval
                            fastestInterval = foregroundUpdateInterval
                            priority = com.google.android.gms.location.LocationRequest.PRIORITY_HIGH_ACCURACY
                        }
                        try {
                            // Each request gets its own looper thread; stopUpdates above has
                            // already quit the previous one.
                            val handlerThread = HandlerThread(foregroundKey)
                            handlerThread.start()
                            monitor.updatesThread = handlerThread
                            monitor.fusedClient.requestLocationUpdates(
                                locationRequest, monitor.locationCallback, handlerThread.looper
                            )
                        } catch (e: SecurityException) {
                            e.printStackTrace()
                        }
                    }

                }
            }
        }

        /**
         * Follows the foreground path with balanced-power priority and slower intervals, but
         * requires exactly ALWAYS access; with anything less it leaves the monitor INACTIVE after
         * stopping.
         */
        fun requestBackgroundUpdates(monitor: JGOAndroidLocationMonitor) {
            synchronized(monitor) {
                if (monitor.state != State.REQUESTING_BACKGROUND_UPDATES) {
                    monitor.stopUpdates()
                    if (monitor.appPermissions.currentAccessLevel(JGOAppPermission.LOCATION) == JGOAccessLevel.ALWAYS) {
                        synchronized(monitor) {
                            if (!monitor.lastLocationListening) {
                                monitor.lastLocationListening = true
                                // The foreground flag is read when this listener fires, so this
                                // fix counts as foreground only if foreground mode has started by
                                // then.
                                monitor.fusedClient.lastLocation.addOnSuccessListener { location ->
                                    if (location != null) {
                                        synchronized(monitor) {
                                            monitor.locationHandler.saveCurrentLocationIfNewer(
                                                location.asLocationFix,
                                                monitor.state == State.REQUESTING_FOREGROUND_UPDATES
                                            )
                                        }
                                    }
                                }
                            }
                        }
                        monitor.logger.debug(TAG) { "Requesting background updates" }
                        monitor.state = State.REQUESTING_BACKGROUND_UPDATES
                        val locationRequest = LocationRequest().apply {
                            interval = backgroundUpdateMaxInterval
                            fastestInterval = backgroundUpdateInterval
                            priority = com.google.android.gms.location.LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
                        }
                        try {
                            val handlerThread = HandlerThread(backgroundKey)
                            handlerThread.start()
                            monitor.updatesThread = handlerThread
                            monitor.fusedClient.requestLocationUpdates(
                                locationRequest, monitor.locationCallback, handlerThread.looper
                            )
                        } catch (e: SecurityException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    /**
     * Both observers are registered at construction; no updates are requested until a lifecycle or
     * permission event arrives.
     */
    init {
        appPermissions.accessLevelChangesView.observeEach {
            val (permission, accessLevel) = it
            if (permission == JGOAppPermission.LOCATION) {
                when {
                    // Example: with ALWAYS access while in the foreground, the first branch wins.
                    // With foreground-only access while in the background, neither branch matches,
                    // so updates stop.
                    inForeground && accessLevel.includesForegroundAccess -> requestForegroundUpdates(this)
                    accessLevel == JGOAccessLevel.ALWAYS -> requestBackgroundUpdates(this)
                    else -> stopUpdates()
                }
            }
        }

        lifecycleEvents.observeValue(
            object : AppCycleAdapter() {
                // inForeground is set before the request, so a later permission change picks the
                // same mode.
                override fun onContentResumed() {
                    inForeground = true
                    requestForegroundUpdates(this@JGOAndroidLocationMonitor)
                }

                override fun onAllViewsStopped() {
                    inForeground = false
                    requestBackgroundUpdates(this@JGOAndroidLocationMonitor)
                }
            }
        )
    }

    /**
     * Locks on the instance, the same lock the companion functions hold when they call it.
     */
    @Synchronized
    fun stopUpdates() {
        // Unregisters the shared callback, then lets the looper finish its already-queued messages
        // before the thread exits.
        fusedClient.removeLocationUpdates(locationCallback)
        updatesThread?.quitSafely()
        updatesThread = null
        state = State.INACTIVE
    }

    private enum class State {
        REQUESTING_FOREGROUND_UPDATES,
        REQUESTING_BACKGROUND_UPDATES,
        INACTIVE
    }
}
