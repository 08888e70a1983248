/*
 * Handles geofence enter and exit events for a location fix, keeps the newest fix as the last
 * location, and flips each listed fence's status. processFenceEvents replaces a stale timestamp
 * with the current time and stores the fix through saveCurrentLocationIfNewer. It then passes each
 * fence to a circle or polygon helper, which calls fencesTrigger only when the status really
 * changes. Both public methods are synchronized on the instance, so lastLocation and fence
 * statuses are changed by one caller at a time. Only a changed circle fence makes the fence
 * database update, while setInsideFenceIds runs after every batch.
 */
package com.calreren.sdk.location

import com.calreren.sdk.box.JGOVariableRepository
import com.calreren.sdk.geometry.JGOPoint
import com.calreren.sdk.infra.Clock
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.location.fences.JGOCircleFence
import com.calreren.sdk.location.fences.JGOFence
import com.calreren.sdk.location.fences.JGOGeofences
import com.calreren.sdk.location.fences.JGOPolygonFence
import com.calreren.sdk.monitor.JGOVariableValueType
import com.calreren.sdk.network.JGOFencesTrigger
import com.calreren.sdk.persistent.JGOSettingsRepository
import com.calreren.sdk.report.JGOReportEventType
import com.calreren.sdk.report.JGOReports

class JGOLocationHandler(
    private val logger: JGOLogger,
    private val persistence: JGOSettingsRepository,
    private val geofences: JGOGeofences,
    private val reports: JGOReports,
    private val variableRepository: JGOVariableRepository,
    private val timeSource: Clock,
    private val fencesTrigger: JGOFencesTrigger
) {

    /**
     * Newest accepted fix. Each fix accepted after the first has a strictly later timestamp than
     * this one.
     */
    private var lastLocation: LocationFix? = null

    /**
     * Returns true only when the status changed. The message sent to the trigger is loc followed
     * by "fence_id=<id> ; event=fence_enter" (or fence_exit), and toString() reads the builder's
     * contents so far.
     */
    private fun updateCircleFence(fence: JGOCircleFence, data: HashMap<String, String>, loc: String, entering: Boolean): Boolean {
        buildString {
            if (entering) {
                // A repeated enter is dropped before the status or the trigger is touched, so the
                // trigger sees each transition once.
                if (fence.status == JGOFence.FENCE_STATUS_INSIDE) {
                    return false
                }
                fence.status = JGOFence.FENCE_STATUS_INSIDE

                append(loc)
                append("fence_id=")
                append(fence.fenceId)
                append(" ; ")
                append("event=fence_enter")

                fencesTrigger.enterFence(fence, toString(), data)
            } else {
                if (fence.status == JGOFence.FENCE_STATUS_OUTSIDE) {
                    return false
                }
                fence.status = JGOFence.FENCE_STATUS_OUTSIDE

                append(loc)
                append("fence_id=")
                append(fence.fenceId)
                append(" ; ")
                append("event=fence_exit")

                fencesTrigger.exitFence(fence, toString(), data)
            }
        }

        return true
    }

    /**
     * Returns nothing, so a polygon status change never makes processFenceEvents update the fence
     * database.
     */
    private fun updatePolygonFence(
        fence: JGOPolygonFence,
        data: HashMap<String, String>,
        loc: String,
        locationFix: LocationFix,
        entering: Boolean
    ) {
        buildString {
            if (entering) { // the enter event is for the enclosing circle; the polygon itself is checked below

                // Either inside state counts as already entered, so a second enter while only in
                // the enclosing circle does not test the polygon again.
                if (fence.status == JGOFence.FENCE_STATUS_INSIDE || fence.status == JGOFence.FENCE_STATUS_INSIDE_ENCLOSING_CIRCLE) {
                    return // already inside
                }

                val inside = fence.polygon.contains(
                    JGOPoint.fromLatLng(
                        locationFix.latitude.toDouble(),
                        locationFix.longitude.toDouble()
                    )
                )

                if (inside) {
                    fence.status = JGOFence.FENCE_STATUS_INSIDE

                    append(loc)
                    append("fence_id=")
                    append(fence.fenceId)
                    append(" ; ")
                    append("event=fence_enter")

                    fencesTrigger.enterFence(fence, toString(), data)
                } else {
                    // The enter trigger is not called here. A later exit from this state still
                    // passes the OUTSIDE check below and calls exitFence.
                    fence.status = JGOFence.FENCE_STATUS_INSIDE_ENCLOSING_CIRCLE
                    reports.logInfo(
                        JGOReportEventType.DEBUG_FENCE_INFO,
                        "enter enclosed circle of Poly= ${fence.fenceId},${fence.label},$loc"
                    )
                }
            } else {
                if (fence.status == JGOFence.FENCE_STATUS_OUTSIDE) return // already outside

                fence.status = JGOFence.FENCE_STATUS_OUTSIDE

                append(loc)
                append("fence_id=")
                append(fence.fenceId)
                append(" ; ")
                append("event=fence_exit")

                fencesTrigger.exitFence(fence, toString(), data)
            }
        }
    }

    @Synchronized
    fun processFenceEvents(fences: Set<String>, locationInput: LocationFix, entering: Boolean) {
        // Milliseconds from the clock become seconds to match the fix timestamp. Example: a clock
        // at 1,000,000 ms gives 1000 s, and a fix stamped 930 gives a diff of 70, so it is
        // restamped 1000.
        val fixTime = timeSource.currentTimeMillis() / 1000
        val timeDiff = fixTime - locationInput.timestamp
        val location = when {
            timeDiff > 60 -> {
                reports.logError(
                    JGOReportEventType.ERROR,
                    "reported time is $timeDiff seconds ago, using now()\n"
                )
                // Only the timestamp is replaced. A fix stamped in the future gives a negative
                // diff and is kept as it is.
                locationInput.copy(timestamp = fixTime)
            }
            else -> locationInput
        }

        // A fix that is not newer is not stored, but fence processing still goes on with it.
        saveCurrentLocationIfNewer(location = location, forceReport = false)

        // Plain "lat,lon" for the trigger data map. locationStr becomes the prefix of every fence
        // message.
        val locationStr2 = location.latitude.toString() + "," + location.longitude
        val locExtra = location.formatExtra()

        val locationStr = buildString {
            append("latitude=")
            append(location.latitude)
            append(" ; ")

            append("longitude=")
            append(location.longitude)
            append(" ; ")

            append("location-extra=")
            append(locExtra)
            append(" ; ")
        }

        // Debug line such as "enter(1.0,2.0,<extra>):a,b,", with a trailing comma. An empty set
        // ends right after "):".
        val allFences = buildString {
            if (entering) {
                append("enter(")
            } else {
                append("exit(")
            }
            append(location.latitude)
            append(',')
            append(location.longitude)
            append(',')
            append(locExtra)
            append("):")

            for (s in fences) {
                append(s)
                append(',')
            }
        }
        reports.logInfo(JGOReportEventType.DEBUG_FENCE_INFO, allFences)

        // sent with each fence event: "latitude,longitude" and the location extra
        val data = hashMapOf<String, String>()
        data["location"] = locationStr2
        data["location-extra"] = locExtra


        // Set to true once any circle fence changes. The non-short-circuit `or` still calls
        // updateCircleFence for every circle after the flag is true.
        var bUpdateFencesDatabase = false
        for (id in fences) {
            val fence = geofences.getFenceById(id)

            // A null fence from an unknown id, or any other type, matches neither branch and is
            // skipped.
            if (fence?.type == JGOFence.FENCE_TYPE_CIRCLE) {
                bUpdateFencesDatabase = bUpdateFencesDatabase or updateCircleFence(fence as JGOCircleFence, data, locationStr, entering)
            } else if (fence?.type == JGOFence.FENCE_TYPE_POLYGON) {
                updatePolygonFence(fence as JGOPolygonFence, data, locationStr, location, entering)
            }
        }

        if (bUpdateFencesDatabase) {
            geofences.updateFencesDatabase()
        }
        // Runs after every event batch, even when no status changed.
        geofences.setInsideFenceIds()
    }

    @Synchronized
    fun saveCurrentLocationIfNewer(location: LocationFix, forceReport: Boolean): Boolean {
        val lastLocation = lastLocation
        if (lastLocation != null && lastLocation.timestamp >= location.timestamp) {
            logger.verbose("JGOLocationHandler") {
                "ignoring location update at ${location.timestamp} because it isn't newer than current ${lastLocation.timestamp}"
            }
            return false
        }

        logger.debug("JGOLocationHandler") { "saveCurrentLocation($location)" }

        this.lastLocation = location
        // The in-memory value is already replaced even when persistence refuses the fix.
        if (!persistence.updateLocation(location)) {
            reports.logInfo(
                JGOReportEventType.DEBUG_LOCATION_INFO,
                "new location is OLDER than the saved location, so we didn't persist it"
            )
        }

        reports.logLocation(location, forceReport)

        // The variable is created on first use with a null value and is persisted. The timestamp
        // times 1000 gives milliseconds.
        variableRepository.getOrCreateVariable(
            varName = LAST_LOCATION_VARIABLE,
            valueType = JGOVariableValueType.ObjectType,
            value = null,
            persisted = true
        ).updateValue(
            mapOf(
                "latitude" to location.latitude,
                "longitude" to location.longitude,
                "accuracy" to location.accuracy,
                "timestamp" to location.timestamp * 1000
            ),
            true
        )
        return true
    }

    companion object {
        private const val LAST_LOCATION_VARIABLE = "last_location_fix"
    }
}
