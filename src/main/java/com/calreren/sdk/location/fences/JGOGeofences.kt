/*
 * Keeps an id-keyed map of geofences built from downloaded circle and polygon definitions, and
 * registers some of them with the device's GeofenceProvider. The init block wires the inputs: a
 * network header reports the fences the device is inside, location permission changes either
 * trigger registration or exit the inside fences and clear the map, session events clear the map,
 * and each download is merged into the map and then registered. Registration orders fences by
 * distance from the stored location, keeps at most maxGeofences of them, and makes the provider
 * calls through the executor's background launch. Listeners learn of changes to the map or to
 * fence status through fencesChanged.
 */
package com.calreren.sdk.location.fences

import com.calreren.sdk.box.JGOVariableRepository
import com.calreren.sdk.geometry.JGOCircle
import com.calreren.sdk.geometry.JGOPoint
import com.calreren.sdk.geometry.JGOPolygon
import com.calreren.sdk.infra.AppCycleObservable
import com.calreren.sdk.infra.JGOAccessLevel
import com.calreren.sdk.infra.JGOAppPermission
import com.calreren.sdk.infra.JGOAppPermissions
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.infra.JGOSession
import com.calreren.sdk.location.LocationFix
import com.calreren.sdk.network.JGOFencesDownloader
import com.calreren.sdk.network.JGOFencesTrigger
import com.calreren.sdk.network.JGONetworkHeaders
import com.calreren.sdk.persistent.GeofenceStore
import com.calreren.sdk.persistent.LocationPermissionStore
import com.calreren.sdk.property.JGOPropertyManager
import com.calreren.sdk.report.JGOReportEventType
import com.calreren.sdk.report.JGOReports
import com.calreren.sdk.ui.tasks.JGOExecutor
import com.calreren.sdk.util.ThreadProvider
import com.calreren.sdk.util.Subject
import com.calreren.sdk.monitor.JGOVariableValueType
import com.calreren.sdk.util.observeEach
import com.calreren.sdk.util.observeValue
import com.calreren.sdk.geometry.distanceInMiles

/*
 * Geofencing. Parses geofence updates downloaded from the server, creates and manages fence objects,
 * updates fence status and registers the closest fences with the device's geofencing provider.
 */
public class JGOGeofences(
    appCycle: AppCycleObservable,
    private val fencesTrigger: JGOFencesTrigger,
    val propertyManager: JGOPropertyManager,
    private val locationSource: LocationPermissionStore,
    val reports: JGOReports,
    private val logger: JGOLogger,
    headers: JGONetworkHeaders,
    val fenceDatabase: GeofenceStore,
    private val geofenceManager: GeofenceProvider,
    threads: ThreadProvider,
    private val appPermissions: JGOAppPermissions,
    private val executor: JGOExecutor,
    private val variableRepository: JGOVariableRepository,
    session: JGOSession,
    downloader: JGOFencesDownloader
) {
    /**
     * The location used by the last registration pass; the cooldown checks compare against it, and
     * setting it to null lets the next pass skip those checks.
     */
    private var lastLocation: LocationFix? = null
    /**
     * Emitted after every replacement of the map and after inside fences are reset to unknown.
     */
    public val fencesChanged: Subject<Unit> = Subject()

    /**
     * Keyed by fenceId.toString(), so lookups by id must use the decimal string form.
     */
    public var fences: Map<String, JGOFence> = emptyMap()
        private set

    init {
        // The header is computed on each request, so it always reflects fence status at that
        // moment; no fences inside gives an empty value.
        headers.headerProviders += {
            mapOf("x-calreren-in-fences" to this.insideFenceIds.joinToString(","))
        }

        appPermissions.accessLevelChangesView.observeEach { (perm, level) ->
            if (perm == JGOAppPermission.LOCATION) {
                // Only the ALWAYS level counts as enabled; any other level for LOCATION runs the
                // disable path below.
                if (level == JGOAccessLevel.ALWAYS) {
                    registerClosestGeofences()
                } else {
                    synchronized(this) {
                        logger.warn(LOG_TAG) { "handleLocationDisabled()" }
                        // Clearing the last location means the next registration pass after
                        // permission returns skips the time and distance cooldown.
                        lastLocation = null
                        executor.launchInBackground {
                            geofenceManager.removeAllGeofences()
                        }

                        // set status and trigger for all current inside fences to unknown with location disabled params
                        val params = hashMapOf("reason" to "location_disabled")
                        // Only fences currently inside get an exit event; outside and unknown
                        // fences keep their status.
                        fences.values.forEach { fence ->
                            if (fence.status == JGOFence.FENCE_STATUS_INSIDE) {
                                fence.status = JGOFence.FENCE_STATUS_UNKNOWN
                                val msg: String = "fence_id=${fence.fenceId} ; event=fence_exit"
                                fencesTrigger.exitFence(fence, msg, params)
                            }
                        }
                        fencesChanged.emit(Unit)
                    }

                    // This runs outside the lock, after the exit events are sent, so the triggers
                    // still see the fence objects before the map is emptied.
                    removeDownloadedFences()
                }
            }
        }

        appCycle.observeValue(ClearAppDataListener(this))

        session.sessionEventsView.observeEach {
            removeDownloadedFences()
        }

        downloader.fencesStore.observeEach { fencesModel ->
            logger.debug(LOG_TAG) {
                "parseFences(circles=${fencesModel.circles?.size}, polygons=${fencesModel.polygons?.size}, beacons=${fencesModel.beacons?.size})"
            }

            // Every known fence starts invalid, and the loops below mark valid only those present
            // in this download. Fences that are missing from it stay in the map with isValid
            // false.
            fences.values.forEach { it.isValid = false }
            val newFences: MutableMap<String, JGOFence> = fences.toMutableMap()

            // With no circle list, the device geofences are cleared, but the existing map entries
            // remain and polygons are still merged.
            if (fencesModel.circles == null) {
                executor.launchInBackground {
                    geofenceManager.removeAllGeofences()
                }
            } else {
                // Circles without a center are skipped entirely.
                fencesModel.circles.forEach { f ->
                    val center = f.center ?: return@forEach
                    val jgoCircle = JGOCircle(
                        JGOPoint.fromLatLng(center.latitude, center.longitude),
                        f.radius.toDouble()
                    )
                    val fence: JGOFence = JGOCircleFence(jgoCircle).also { fence ->
                        fence.status = JGOFence.FENCE_STATUS_UNKNOWN
                        fence.type = JGOFence.FENCE_TYPE_CIRCLE
                        fence.fenceId = f.fenceId
                        fence.label = f.label
                        fence.trigger = f.trigger
                        fence.ttl = f.ttl
                    }

                    // An existing circle that equals the new one is kept as is, so its current
                    // status survives the download. Equality comes from the fence classes' equals.
                    val current: JGOFence? = newFences[fence.fenceId.toString()]
                    if (current != null && current.type == JGOFence.FENCE_TYPE_CIRCLE && fence == current) {
                        current.isValid = true
                        return@forEach
                    }
                    // A new or changed fence replaces the old entry and starts with status
                    // unknown.
                    fence.isUpdated = true
                    fence.isValid = true
                    newFences[fence.fenceId.toString()] = fence
                }
            }

            fencesModel.polygons?.forEach { p ->
                val selfRef = this
                // A polygon whose points are null gets an empty point list rather than being
                // skipped.
                val jgoPolygon = JGOPolygon(ArrayList<JGOPoint>().also { list ->
                    p.points?.forEach {
                        list.add(JGOPoint.fromLatLng(it.latitude, it.longitude))
                    }
                })
                val fence: JGOFence = JGOPolygonFence(jgoPolygon).also { fence ->
                    fence.status = JGOFence.FENCE_STATUS_UNKNOWN
                    fence.type = JGOFence.FENCE_TYPE_POLYGON
                    fence.fenceId = p.fenceId
                    fence.label = p.label
                    fence.trigger = p.trigger
                    fence.ttl = p.ttl
                    // this is only useful for debugging
                    selfRef.reports.logInfo(
                        JGOReportEventType.DEBUG_LOCATION_INFO,
                        "enclosing circle for ${fence.label}: ${jgoPolygon.smallestEnclosingCircle}"
                    )
                }

                val current: JGOFence? = newFences[fence.fenceId.toString()]
                // Same keep-or-replace rule as for circles. A matching id of the other type is
                // always replaced.
                if (current?.type == JGOFence.FENCE_TYPE_POLYGON && fence == current) {
                    (current as JGOPolygonFence).isValid = true
                    return@forEach
                }
                fence.isUpdated = true
                fence.isValid = true
                newFences[fence.fenceId.toString()] = fence
            }

            // The map is assigned as a whole, so readers see either the old map or the merged one.
            fences = newFences
            fencesChanged.emit(Unit)

            reports.logInfo(
                JGOReportEventType.DEBUG_FENCE_INFO,
                "#fences: ${fencesModel.circles?.size ?: 0} circles / ${fencesModel.polygons?.size ?: 0} polys"
            )

            // This runs after every download, but the cooldown in registerClosestGeofences can
            // make it return without changes.
            registerClosestGeofences()
        }
    }

    val insideFenceIds: List<Int>
        get() = fences.values.filter { it.status == JGOFence.FENCE_STATUS_INSIDE }.map { it.fenceId }

    fun getFenceById(id: String): JGOFence? = fences[id]

    operator fun get(requestId: String): JGOFence? = fences[requestId]

    /**
     * Saves under the active property code, so fences are stored per property.
     */
    fun persistFences() = fenceDatabase.saveFences(propertyManager.activePropertyCode, fences)

    /** Saves the fences after a status change. */
    fun updateFencesDatabase() = persistFences()

    /** Mirrors the ids of the fences the device is inside into the in_fences variable. */
    fun setInsideFenceIds() {
        variableRepository.getOrCreateVariable(
            varName = "in_fences",
            valueType = JGOVariableValueType.ObjectType,
            value = null,
            persisted = false,
        ).updateValue(insideFenceIds, true)
    }

    /**
     * Replaces the map without emitting fencesChanged and without registering with the provider.
     */
    fun restoredFences(restored: Map<String, JGOFence>) {
        fences = restored
    }

    /**
     * Picks the fences to monitor on the device and swaps the provider's set in the background. It
     * does nothing without fences or ALWAYS location access.
     */
    private fun registerClosestGeofences() {
        if (this.fences.isEmpty()) {
            logger.debug(LOG_TAG) { "registerClosestGeofences(): No fences" }
            return
        }
        if (appPermissions.currentAccessLevel(JGOAppPermission.LOCATION) != JGOAccessLevel.ALWAYS) {
            logger.debug(LOG_TAG) { "registerClosestGeofences(): Background location permission required" }
            return
        }

        val lastLocation = this.lastLocation
        val location = locationSource.storedLocation
        // An unchanged stored location (including both null) means there is nothing new to
        // register for.
        if (location == lastLocation) {
            return
        } else if (lastLocation != null && location != null) {
            val timeElapsed: Long = location.timestamp - lastLocation.timestamp
            val milesTraveled: Double = distanceInMiles(
                JGOPoint.fromLatLng(lastLocation.latitude.toDouble(), lastLocation.longitude.toDouble()),
                JGOPoint.fromLatLng(location.latitude.toDouble(), location.longitude.toDouble())
            )

            logger.debug(LOG_TAG) {
                "registerClosestGeofences(): It's been ${timeElapsed} seconds and we traveled $milesTraveled miles since last register"
            }

            // Both cooldowns must pass before re-registering. With both limits at 5, a fix 3 units
            // of timestamp later returns here. A fix 200 later but only 2 miles away returns at
            // the distance check. Only a fix at least 5 later and at least 5 miles away goes on.
            if (timeElapsed < GEOFENCE_REREGISTER_COOLDOWN_SECONDS) {
                logger.verbose(LOG_TAG) {
                    "registerClosestGeofences(): Haven't waited long enough to re-register ($timeElapsed seconds)"
                }
                return
            }
            if (milesTraveled < GEOFENCE_REREGISTER_COOLDOWN_MILES) {
                logger.verbose(LOG_TAG) {
                    "registerClosestGeofences(): Haven't moved far enough to re-register ($milesTraveled miles)"
                }
                return
            }
        }

        var fencesByDistance = ArrayList<JGOFence>()
        // Without a location there is no ordering, so the candidate list follows the map's order
        // and is then cut to maxGeofences like the sorted one.
        if (location == null) {
            // No location, so we'll register all circle fences and the polygons that have an enclosing circle.
            fencesByDistance.addAll(fences.values.filter { it.type == JGOFence.FENCE_TYPE_CIRCLE })
            fencesByDistance.addAll(
                this.fences.values.filter {
                    it.type == JGOFence.FENCE_TYPE_POLYGON && (it as JGOPolygonFence).polygon.smallestEnclosingCircle != null
                }
            )
        } else {
            val point = JGOPoint.fromLatLng(location.latitude.toDouble(), location.longitude.toDouble())
            val fenceDistances = HashMap<JGOFence, Double>()
            this.fences.values.forEach { fence ->
                val distance: Double = when (fence.type) {
                    JGOFence.FENCE_TYPE_CIRCLE -> {
                        point.distanceToCircle_meters((fence as JGOCircleFence).circle)
                    }

                    JGOFence.FENCE_TYPE_POLYGON -> {
                        // For polygons, we measure the distance from our location
                        // to the smallest enclosing circle of the polygon
                        val encircle = (fence as JGOPolygonFence).polygon.smallestEnclosingCircle
                        // Polygons without an enclosing circle get NaN and are dropped below, so
                        // they are never candidates.
                        encircle?.let { point.distanceToCircle_meters(it) } ?: Double.NaN
                    }

                    else -> Double.NaN
                }
                if (!distance.isNaN()) {
                    // The distance is stored on the fence itself as well as used for ordering
                    // here.
                    fence.distanceToCurrentLocation = distance
                    fenceDistances.put(fence, distance)
                }
            }

            // The order comes from DistanceComparator applied to the map entries.
            fenceDistances.entries.sortedWith(DistanceComparator<Any>()).forEach { entry ->
                fencesByDistance.add(entry.key)
            }
        }

        // Example: 30 candidates with maxGeofences 20 give 20 fences to register, and the other 10
        // go to fencesToBeRemoved. Both lists are views over fencesByDistance, which is not
        // changed afterwards.
        val deviceGeofences = fencesByDistance.subList(0, fencesByDistance.size.coerceAtMost(geofenceManager.maxGeofences))
        val fencesToBeRemoved = fencesByDistance.subList(deviceGeofences.size, fencesByDistance.size)

        logger.debug(LOG_TAG) {
            "registerClosestGeofences(): found closest ${deviceGeofences.size} of ${fencesByDistance.size} fences, location=$location"
        }

        // Updated before the background work runs, so a failed provider call still starts the
        // cooldown from this location.
        this.lastLocation = location
        reports.logInfo(JGOReportEventType.DEBUG_LOCATION_INFO, "closest fences: $deviceGeofences")

        executor.launchInBackground {
            // If no candidates are left, everything is removed from the provider.
            if (deviceGeofences.isEmpty()) {
                geofenceManager.removeAllGeofences()
                return@launchInBackground
            }

            // Removal failures are reported, and the adds below still run.
            if (fencesToBeRemoved.isNotEmpty()) {
                try {
                    logger.info(LOG_TAG) {
                        "registerClosestGeofences(): removing ${fencesToBeRemoved.size} farthest fences"
                    }

                    val toRemoveIds = mutableListOf<String>().also { list ->
                        fencesToBeRemoved.forEach { fence ->
                            list.add(fence.fenceId.toString())
                        }
                    }
                    geofenceManager.removeGeofences(toRemoveIds)
                } catch (ex: Throwable) {
                    logger.reportError(ex)
                }
            }

            val geofences = ArrayList<GeofenceProvider.Geofence2>()
            deviceGeofences.forEach { fence ->
                val geofenceCircle: JGOCircle? = when (fence.type) {
                    // Circles with a zero or negative radius are not sent to the provider, so
                    // fewer geofences than the logged count may be added.
                    JGOFence.FENCE_TYPE_CIRCLE -> (fence as JGOCircleFence).circle.takeIf { it.radius > 0 }
                    JGOFence.FENCE_TYPE_POLYGON -> (fence as JGOPolygonFence).polygon.smallestEnclosingCircle
                    else -> null
                }

                geofenceCircle?.let {
                    geofences.add(GeofenceProvider.Geofence2(fence.fenceId.toString(), geofenceCircle))
                }
            }

            try {
                logger.info(LOG_TAG) { "registerClosestGeofences(): registering ${deviceGeofences.size} closest fences..." }
                geofenceManager.addGeofences(geofences)
                logger.info(LOG_TAG) { "registerClosestGeofences(): ${deviceGeofences.size} fences added" }
            } catch (ex: JGOGeofenceLimitExceededException) {
                logger.debug(LOG_TAG) { "registerClosestGeofences(): geofence limit exceeded, removing all and registering again" }
                try {
                    geofenceManager.removeAllGeofences()
                    logger.verbose(LOG_TAG) {
                        "registerClosestGeofences(): All existing fences unregistered, registering ${deviceGeofences.size} closest fences..."
                    }
                    geofenceManager.addGeofences(geofences)
                    logger.info(LOG_TAG) { "registerClosestGeofences(): ${deviceGeofences.size} fences registered" }
                } catch (retryError: Throwable) {
                    logger.reportError(retryError)
                }
            } catch (ex: JGOGeofencingDisabledException) {
                logger.info(LOG_TAG) {
                    ex.message ?: "Couldn't registered fences, geofencing disabled"
                }
            } catch (ex: Throwable) {
                logger.reportError(ex)
            }
        }
    }

    /**
     * Empties the in-memory map and notifies listeners. Provider geofences and the saved database
     * are not touched here.
     */
    fun removeDownloadedFences() {
        logger.debug(LOG_TAG) { "removeAllFences()" }

        val newFences = HashMap<String, JGOFence>()
        // newFences is always empty at this point, so this message is logged on every call.
        if (newFences.isEmpty()) {
            reports.logInfo(JGOReportEventType.DEBUG_FENCE_INFO, "has NO fences")
        }

        fences = newFences.toMap()
        fencesChanged.emit(Unit)
    }

    private companion object {
        const val LOG_TAG: String = "JGOGeofences"
        /**
         * Both re-register limits are 5, one compared against the distance in miles and one
         * against the timestamp difference.
         */
        private const val GEOFENCE_REREGISTER_COOLDOWN_MILES: Int = 5
        private const val GEOFENCE_REREGISTER_COOLDOWN_SECONDS: Int = 5
    }
}
