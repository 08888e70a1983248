package com.calreren.sdk.location.beacons

import com.calreren.sdk.actiondata.ActionHandler
import com.calreren.sdk.actiondata.ActionParams
import com.calreren.sdk.infra.ActionHost
import com.calreren.sdk.infra.JGOAppPermission
import com.calreren.sdk.infra.JGOExtensionContext
import com.calreren.sdk.location.fences.JGOFence
import com.calreren.sdk.ui.ShareData
import com.calreren.sdk.util.observeEach

/**
 * Keeps the beacons of the downloaded fences in the BeaconRepository, hands them to the device's
 * beacon monitoring while location access allows it, and sends a trigger when the device enters or
 * leaves a beacon's range.
 */
public abstract class JGOBeaconsExtension(
    internal val context: JGOExtensionContext,
    private val setMonitoredBeacons: (List<JGOBeacon>) -> Unit,
) : ActionHost {

    public companion object {
        internal const val TAG = "JGOBeacons"
    }

    internal val logger get() = context.logger
    internal val repository get() = context.beaconRepository

    internal val insideBeacons: List<JGOBeacon>
        get() = repository.monitoredBeacons.values.filter { it.status == JGOFence.FENCE_STATUS_INSIDE }

    init {
        context.appPermissions.accessLevelChangesView.observeEach(PermissionChangeHandler(this))
        context.fencesDownloader.fencesStore.observeEach(FencesModelHandler(this))
        repository.updates.observeEach(BeaconAdditionHandler(this))
        repository.changes.observeEach(BeaconsUnitHandler(this))
        context.networkHeaders.headerProviders += BeaconsHeadersCallback(this)
        context.report.pendingReports += BeaconsReportCallback(this)
    }

    /** Monitors the repository's beacons while location access includes the foreground, else none. */
    internal fun checkPermission() {
        val locationPermission = context.appPermissions.currentAccessLevel(JGOAppPermission.LOCATION)
        logger.d(TAG, CheckPermissionLog(locationPermission))
        logger.d(TAG, BeaconsEnabledLog(locationPermission.includesForegroundAccess))
        val beacons = repository.monitoredBeacons.values.toList()
        if (!locationPermission.includesForegroundAccess || beacons.isEmpty()) {
            if (beacons.isEmpty()) logger.d(TAG, EmptyBeaconRepositoryLog)
            logger.d(TAG, RemoveAllBeaconsLog)
            return setMonitoredBeacons(emptyList())
        }
        logger.d(TAG, MonitoredBeaconsLog(beacons))
        setMonitoredBeacons(beacons)
    }

    /** Called by the beacon monitoring when the device enters or leaves a monitored beacon's range. */
    fun onBeaconCrossing(crossing: JGOBeaconCrossing) = BeaconCrossingHandler(this)(crossing)

    internal fun doTrigger(enter: Boolean, beacon: JGOBeacon) {
        logger.d(TAG, DoTriggerLogMessage(enter, beacon))
        beacon.status = if (enter) JGOFence.FENCE_STATUS_INSIDE else JGOFence.FENCE_STATUS_OUTSIDE
        repository.updates.emit(BeaconRepository.BeaconAdditionEvent(emptyList()))
        context.executor.launchInBackground { sendBeaconTrigger(beacon.fenceId, enter) }
    }

    /**
     * Final and always null, so no subclass can expose an action handler through ActionHost.
     */
    final override fun getAction(params: ActionParams): ActionHandler? = null
    /**
     * Also final and null: subclasses cannot add share handling.
     */
    final override val shareAction: (suspend (ShareData) -> Unit)? get() = null
}
