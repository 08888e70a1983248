/*
 * Keeps the hotel SDK manager behind a deferred that completes once the globals supply a brand id
 * and server URL, so every call that goes through zdk() suspends until then. Loaded or found
 * reservations are cached by SDK id under a lock and published as a list of maps. Door unlocks go
 * through a door-key interactor that writes its outcome to zaplox_unlock_status. Nested classes
 * adapt the SDK's reservations, keys and folio lines to the extension's interfaces.
 */
package com.calreren.sdk.integration.zaplox

import com.calreren.sdk.infra.JGOAndroidExtensionContext
import com.calreren.sdk.infra.JGOAppPermission
import com.calreren.sdk.infra.JGODoorKeyInteractor
import com.calreren.sdk.integration.JGOFailure
import com.calreren.sdk.integration.JGOResult
import com.calreren.sdk.integration.JGOSuccess
import com.calreren.sdk.monitor.JGOVariableValueType
import com.calreren.sdk.ui.JGODialog
import com.calreren.sdk.util.observeEach
import com.zaplox.sdk.ZaploxManager
import kotlinx.coroutines.CompletableDeferred

/**
 * Binds the Zaplox extension to the Zaplox SDK, set up from the ZAPLOX_BRAND_ID and
 * ZAPLOX_SERVER_URL globals. The guest's reservations are published in zaplox_reservations.
 */
class JGOAndroidZaploxExtension(context: JGOAndroidExtensionContext) : JGOZaploxExtension() {
    private val base = context.base
    private val logger = base.logger
    /**
     * The provider callback completes this. A second complete is ignored by CompletableDeferred,
     * so a later brand id or URL does not replace the first manager.
     */
    private val manager = CompletableDeferred<ZaploxManager>()

    val sdkProvider = JGOZaploxSdkProvider(logger) { brandId, serverUrl ->
        manager.complete(ZaploxManager(context.appContext, brandId, serverUrl))
        logger.info(TAG, null, SetupCompleteMessage)
    }

    /**
     * Keyed by SDK reservation id. Every read and write synchronizes on the map itself, because
     * loads, finds, updates and publishes are suspend calls that can overlap.
     */
    private val reservations = LinkedHashMap<String, Reservation>()
    // Looked up on each use: the variables loaded from disk at start replace instances made earlier.
    private val reservationsVariable get() = base.variableRepository.getOrCreateVariable(
        "zaplox_reservations", JGOVariableValueType.ObjectType, null, false)
    private val unlockStatus get() = base.variableRepository.getOrCreateVariable(
        "zaplox_unlock_status", JGOVariableValueType.StringType, null, false)
    private val keyLookup = ZaploxKeyLookup { zuid -> ManagerAdapter(zdk(), zuid) }

    /**
     * fetchKey turns a reservation id into its zuid by fetching the reservation from the SDK, then
     * wraps the key lookup. setStatus writes each status's jsonValue, or null, into
     * zaplox_unlock_status.
     */
    private val doorKeys = JGODoorKeyInteractor(
        fetchKey = { ZaploxKeyLookup.DoorKeyCallback(keyLookup.getKeyByZuid(getReservation(it).sdk.zuid)) },
        unlockWithKey = { it.unlock() },
        bluetoothAccessLevel = { base.appPermissions.currentAccessLevel(JGOAppPermission.BLUETOOTH) },
        isBluetoothEnabled = { base.systemSettings.awaitEnabled() },
        setStatus = { unlockStatus.updateValue(it?.jsonValue, true) },
    )

    init {
        base.sceneGlobals.notifier.observeEach(GlobalsListener(sdkProvider))
    }

    private suspend fun zdk(): ZaploxManager {
        if (!manager.isCompleted) logger.debug(TAG, null, SuspendingManagerMessage)
        return manager.await()
    }

    /**
     * Holds the email entry only when the email variable has a value; otherwise the map is empty.
     */
    override val verificationParameters: Map<String, String>
        get() = listOfNotNull(base.variableRepository.getVariableValue("email")?.let { "email" to it.toString() }).toMap()

    override suspend fun loadReservations() {
        val zdk = zdk()
        val loaded = zdk.getReservations().map { Reservation(zdk, it) }
        logger.debug(TAG, null, FoundReservationsMessage(loaded))
        // Clearing and refilling happen in one locked block, so a concurrent publish sees either
        // the whole old set or the whole new one, never a half-filled map.
        synchronized(reservations) {
            reservations.clear()
            loaded.forEach { reservations[it.sdk.id] = it }
        }
    }

    override suspend fun publishReservations() {
        reservationsVariable.updateValue(synchronized(reservations) { reservations.values.map { it.toMap() } }, true)
    }

    override suspend fun findReservations(reference: String?, lastName: String?): List<ZaploxReservation> {
        // Blank input skips the SDK call, so nothing is cached or published.
        if (reference.isNullOrBlank() || lastName.isNullOrBlank()) return emptyList()
        val zdk = zdk()
        val found = zdk.findReservations(reference, lastName).map { Reservation(zdk, it) }
        logger.debug(TAG, null, FoundReservationsMessage(found))
        // Found reservations are merged into the cache, replacing entries with the same id and
        // keeping the others. The whole cache is then published, not just the matches.
        synchronized(reservations) { found.forEach { reservations[it.sdk.id] = it } }
        publishReservations()
        return found
    }

    override fun launchTask(block: suspend () -> Unit) {
        base.executor.launchInBackground { block() }
    }

    override suspend fun getReservation(reservationId: String): Reservation {
        logger.debug(TAG, null, FetchingReservationMessage(reservationId))
        val zdk = zdk()
        // A null from the SDK becomes a RESERVATION_NOT_FOUND exception, so callers never receive
        // null.
        val reservation = zdk.getReservation(reservationId)?.let { Reservation(zdk, it) }
            ?: throw JGOZaploxException("RESERVATION_NOT_FOUND", "No reservation $reservationId")
        logger.debug(TAG, null, GotReservationMessage(reservation.sdk.id))
        return reservation
    }

    override suspend fun updateReservation(reservation: Any?, fields: Set<String>) {
        // The argument must be the SDK's own reservation, as unwrap returns it; any other type
        // fails the cast.
        val updated = Reservation(zdk(), reservation as ZaploxManager.Reservation)
        synchronized(reservations) { reservations[updated.sdk.id] = updated }
        publishReservations()
    }

    /**
     * Fetches a fresh copy from the SDK, then stores it through updateReservation, which
     * republishes the cache.
     */
    override suspend fun refreshReservation(reservationId: String) =
        updateReservation(getReservation(reservationId).unwrap(), emptySet())

    override suspend fun unlock(reservationId: String) = doorKeys.launchKey(reservationId, true)

    override suspend fun unlockKey(reservationId: String) {
        val zuid = getReservation(reservationId).sdk.zuid
        // A blank zuid has no key to look up, so this only logs an error and leaves the unlock
        // status unchanged.
        if (zuid.isBlank()) {
            logger.error(TAG, null, DeviceZuidBlankMessage)
            return
        }
        // A reservation that is not checked in has no key: that unlock fails too.
        val opened = try {
            ZaploxKeyLookup.DoorKeyCallback(keyLookup.getKeyByZuid(zuid)).unlock()
        } catch (e: JGOZaploxException) {
            // Only JGOZaploxException is caught here; any other exception propagates and skips the
            // status update below.
            false
        }
        unlockStatus.updateValue(if (opened) "unlocked" else "failed", true)
    }

    override suspend fun showFolio(reservation: ZaploxReservation) {
        logger.debug(TAG, null, FetchingFolioMessage(reservation))
        val id = (reservation.unwrap() as ZaploxManager.Reservation).id
        // A null folio from the SDK becomes a FOLIO_NOT_FOUND exception before any dialog is
        // shown.
        val folio = Folio(zdk().getFolio(id) ?: throw JGOZaploxException("FOLIO_NOT_FOUND", "No folio for $id"))
        logger.debug(TAG, null, GotFolioMessage(reservation, folio))
        base.dialogs.await(JGODialog.Message(folio.toString(), title = "Folio"))
    }

    /** A reservation of the SDK, with the check-in and check-out the handlers run on it. */
    class Reservation(private val zdk: ZaploxManager, val sdk: ZaploxManager.Reservation) : ZaploxReservation {
        override fun unwrap(): Any = sdk
        /**
         * Each call asks the SDK for the key again and throws NO_KEY when it has none.
         */
        override fun getKey(): ZaploxKey = ManagerAdapter(zdk, sdk.zuid).getLock()
        override fun getLabel(): String = sdk.reference
        override fun getSecret(): Any = sdk.zuid
        override fun getExpiry(): Any = sdk.departure

        override suspend fun checkIn(): JGOResult<Unit> =
            if (zdk.checkIn(sdk.id)) JGOSuccess(Unit) else JGOFailure("CHECKIN_FAILED", "Check-in failed: ${sdk.id}")

        override suspend fun checkOut(): JGOResult<Unit> =
            if (zdk.checkOut(sdk.id)) JGOSuccess(Unit) else JGOFailure("CHECKOUT_FAILED", "Check-out failed: ${sdk.id}")

        fun toMap(): Map<String, Any?> = mapOf(
            "id" to sdk.id, "reference" to sdk.reference, "last_name" to sdk.lastName, "room" to sdk.room,
            "departure" to sdk.departure, "checked_in" to sdk.checkedIn, "checked_out" to sdk.checkedOut,
        )

        override fun toString() = "#${sdk.reference} (${sdk.id}, room ${sdk.room})"
    }

    /** The SDK's key for one zuid; data is the reservation the key belongs to. */
    class ManagerAdapter(private val zdk: ZaploxManager, private val zuid: String) : JGOZaploxManagerAdapter {
        /**
         * Scans all of the manager's reservations and returns the first one with this zuid, or
         * null when none matches.
         */
        override fun getData(): Any? = zdk.getReservations().firstOrNull { it.zuid == zuid }

        override fun getLock(): ZaploxKey {
            val key = zdk.getKey(zuid) ?: throw JGOZaploxException("NO_KEY", "No key for $zuid")
            return object : ZaploxKey {
                override fun unlock(): Any = key.unlock()
                override fun lock() = key.lock()
            }
        }
    }

    class Folio(val lines: List<Pair<String, Double>>) : ZaploxMarker {
        /**
         * Appends a Total line that sums all amounts, and prints every amount with two decimals in
         * the default locale's format. For example, lines Room 100.0 and Bar 12.5 give "Room:
         * 100.00", "Bar: 12.50" and "Total: 112.50" on three lines.
         */
        override fun toString() = (lines + ("Total" to lines.sumOf { it.second }))
            .joinToString("\n") { "${it.first}: ${"%.2f".format(it.second)}" }
    }

    companion object {
        private const val TAG = "JGOZaplox"
    }
}
