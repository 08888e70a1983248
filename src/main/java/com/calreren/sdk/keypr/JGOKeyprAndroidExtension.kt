/*
 * Connects the Keypr extension's operations to the Keypr mobile SDK. A JGOKeyprSdkProvider wraps
 * each KeyprMobileSdk in a KeyprSdkAdapter and gets tokens by submitting the JSON text under id
 * "keypr". Key setup and unlock run through one JGODoorKeyInteractor, which writes its status into
 * keypr_unlock_status. Check-in and check-out each build a KeyprHelper around the shared mutex,
 * the shared running set and the SDK from keypr(). At construction, a LogoutCallback holding the
 * provider starts observing the session's logged-out view.
 */
package com.calreren.sdk.keypr

import com.calreren.sdk.infra.JGOAndroidExtensionContext
import com.calreren.sdk.infra.JGOAppPermission
import com.calreren.sdk.infra.JGODoorKeyInteractor
import com.calreren.sdk.monitor.JGOVariableValueType
import com.calreren.sdk.util.FlowWrapper
import com.calreren.sdk.util.observeEach
import com.keypr.sdk.KeyprMobileSdk
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex

/**
 * Binds the Keypr extension to the Keypr SDK, with the token from the content server.
 */
class JGOKeyprAndroidExtension(context: JGOAndroidExtensionContext) : JGOKeyprExtension() {
    private val base = context.base

    /**
     * The builder ignores its logger argument and passes the refresh callback straight to the SDK.
     */
    val sdkProvider = JGOKeyprSdkProvider(
        logger = base.logger,
        sdkBuilder = { _, token, refresh -> KeyprSdkAdapter(KeyprMobileSdk(token, refresh)) },
        requestToken = { jsonText -> base.networkQueue.makeSubmitRequest(mapOf("id" to "keypr", "fields" to jsonText), null, null) },
    )

    /**
     * running and checkInOutMutex go to every KeyprHelper built in checkInOut, so all check-ins
     * and check-outs of this extension share one set and one lock.
     */
    private val running: MutableSet<ReservationId> = HashSet()
    private val checkInOutMutex = Mutex()

    // Looked up on each use: the variables loaded from disk at start replace instances made earlier.
    private val unlockStatus get() = base.variableRepository.getOrCreateVariable(
        "keypr_unlock_status", JGOVariableValueType.StringType, null, false)

    /**
     * fetchKey builds a fresh JGOKeyprExtensionKeyInteractor on each call, and a null status from
     * setStatus writes a null value to the variable.
     */
    private val doorKeys = JGODoorKeyInteractor(
        fetchKey = { JGOKeyprExtensionKeyInteractor(this)(it) },
        unlockWithKey = { it.unlock() },
        bluetoothAccessLevel = { base.appPermissions.currentAccessLevel(JGOAppPermission.BLUETOOTH) },
        isBluetoothEnabled = { base.systemSettings.awaitEnabled() },
        setStatus = { unlockStatus.updateValue(it?.jsonValue, true) },
    )

    init {
        base.session.loggedOutView.observeEach(LogoutCallback(sdkProvider))
    }

    override suspend fun keypr(): KeyprMobileSdkWithCoroutines = sdkProvider.getSdk()

    override val email: String
        get() = base.variableRepository.getVariableValue("email")?.toString().orEmpty()

    /**
     * Takes the same launch path as performUnlock; only the flag differs, false here and true
     * there.
     */
    override suspend fun initializeKey(reservationId: ReservationId) = doorKeys.launchKey(reservationId.id, false)

    override suspend fun performUnlock(reservationId: ReservationId) = doorKeys.launchKey(reservationId.id, true)

    override suspend fun checkIn(reservationId: ReservationId) = checkInOut(reservationId, true)

    override suspend fun checkOut(reservationId: ReservationId) = checkInOut(reservationId, false)

    /**
     * keypr() is awaited on every call, so each helper gets whatever SDK the provider returns at
     * that moment.
     */
    private suspend fun checkInOut(reservationId: ReservationId, checkIn: Boolean) =
        JGOKeyprCheckInOutInteractorStart(
            KeyprHelper(base.logger, checkInOutMutex, running, keypr(), checkIn), reservationId
        ).run()

    /** The SDK calls the wrapper makes, on the Keypr SDK. */
    class KeyprSdkAdapter(val sdk: KeyprMobileSdk) : KeyprTaskSource {
        override fun startMobileCheckIn(reservationId: String) = sdk.startCheckIn(reservationId)
        override fun observeMobileCheckInState(reservationId: String) = states(sdk.checkInState(reservationId))
        override fun startMobileCheckOut(reservationId: String) = sdk.startCheckOut(reservationId)
        override fun observeMobileCheckOutState(reservationId: String) = states(sdk.checkOutState(reservationId))
        override fun emailFolio(reservationId: String, email: String) = sdk.emailFolio(reservationId, email)
        // Each unlock call creates a fresh digital-key flow. Results are mapped by enum name, so
        // an SDK name missing from JGOKeyprUnlockResult makes valueOf throw
        // IllegalArgumentException when that value is collected.
        override fun getUnlocker(reservationId: String) = KeyprUnlocker {
            FlowWrapper(sdk.digitalKey(reservationId).unlock().map { JGOKeyprUnlockResult.valueOf(it.name) })
        }

        // Uses the same name-based mapping into JGOKeyprTaskState, and throws the same exception
        // on an unknown name.
        private fun states(flow: kotlinx.coroutines.flow.Flow<KeyprMobileSdk.TaskState>) =
            FlowWrapper(flow.map { JGOKeyprTaskState.valueOf(it.name) })
    }
}
