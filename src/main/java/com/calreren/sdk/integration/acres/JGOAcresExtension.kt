/*
 * Hosts actions that set or clear one active connection, which is held in a state flow. The
 * connect and card-in action types both go through connect. A mutex serialises connect with
 * disconnect, so at most one connection is active, and an extra connect is only logged. The status
 * of whichever connection is active comes from ConnectionStatusSpecial, and a job started at
 * construction in the given scope logs it continuously.
 */
package com.calreren.sdk.integration.acres

import com.calreren.sdk.actiondata.ActionHandler
import com.calreren.sdk.actiondata.ActionParams
import com.calreren.sdk.actiondata.JGOAction
import com.calreren.sdk.actiondata.JGOActionType
import com.calreren.sdk.actiondata.SdkServices
import com.calreren.sdk.infra.ActionHost
import com.calreren.sdk.ui.ShareData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * This is the tag shared by every log call in this package.
 */
const val LOG_TAG = "JGOAcres"

abstract class JGOAcresExtension(
    internal val sdkServices: SdkServices,
    scope: CoroutineScope,
) : ActionHost {

    interface Connection {
        fun getStatus(): Flow<AcresOutcome<*>?>

        // Emits the outcome flow of a requested disconnect, null while none is requested
        fun getDisconnectStatus(): Flow<Flow<AcresOutcome<*>?>?>
    }

    /**
     * isActive is true only for CONNECTING, CONNECTED and DISCONNECTING.
     */
    enum class ConnectionStatusValue(public val value: String, val isActive: Boolean) {
        INACTIVE("inactive", false),
        CONNECTING("connecting", true),
        CONNECTED("connected", true),
        DISCONNECTING("disconnecting", true),
        DISCONNECTED("disconnected", false),
        ERROR("error", false)
    }

    /**
     * Makes the check-and-set in connect atomic with respect to other connect and disconnect
     * calls.
     */
    private val mutex = Mutex()

    /**
     * A state flow skips equal values, so clearing an already empty slot emits nothing new.
     */
    private val activeConnection = MutableStateFlow<Connection?>(null)

    // Status of the active connection, INACTIVE while there is none
    @OptIn(ExperimentalCoroutinesApi::class)
    internal val connectionStatus: Flow<Pair<ConnectionStatusValue, String?>> =
        activeConnection.flatMapLatest { ConnectionStatusSpecial()(it) }

    /**
     * Initialisers run in declaration order, so connectionStatus is already set when the launched
     * job reads it.
     */
    init {
        scope.launch { ConnectionSetupJob(this@JGOAcresExtension)() }
    }

    /**
     * The factory runs inside the lock, and only when the slot is empty. Returning from the inline
     * withLock still releases the lock.
     */
    internal suspend fun connect(connectionFactory: () -> Connection) {
        mutex.withLock {
            if (activeConnection.value != null) {
                sdkServices.logger.warn(LOG_TAG, null, ConnectIgnoredLambda)
                return
            }
            connectionFactory().also {
                sdkServices.logger.warn(LOG_TAG, null, ConnectAttemptLambda(it))
                activeConnection.value = it
            }
        }
    }

    /**
     * Setting null makes connectionStatus switch to a single INACTIVE status.
     */
    private suspend fun disconnect() {
        mutex.withLock {
            activeConnection.value = null
        }
    }

    /**
     * Any other action type yields null, meaning this host does not handle it.
     */
    override fun getAction(params: ActionParams): ActionHandler? = when (params.actionType) {
        JGOActionType.ACRES_CONNECT -> JGOAction { connect(ConnectDeviceLambda(this@JGOAcresExtension)) }
        JGOActionType.ACRES_CARD_IN -> JGOAction {
            GetCardAction(params, this@JGOAcresExtension).perform(this)
        }
        JGOActionType.ACRES_DISCONNECT -> JGOAction { disconnect() }
        else -> null
    }

    override val shareAction: (suspend (ShareData) -> Unit)? get() = null

    inner class DeviceConnection : Connection {
        override fun getStatus(): Flow<AcresOutcome<*>?> {
            TODO("Not yet implemented")
        }

        override fun getDisconnectStatus(): Flow<Flow<AcresOutcome<*>?>?> {
            TODO("Not yet implemented")
        }

        override fun toString(): String = "DeviceConnection"
    }

    inner class CardConnection(
        private val id: String,
        private val track: JGOAcresCardTrack,
    ) : Connection {
        override fun getStatus(): Flow<AcresOutcome<*>?> {
            TODO("Not yet implemented")
        }

        override fun getDisconnectStatus(): Flow<Flow<AcresOutcome<*>?>?> {
            TODO("Not yet implemented")
        }

        /**
         * Appears in the connect-attempt log, carrying the ID and the track.
         */
        override fun toString(): String = "CardConnection(id=$id, track=$track)"
    }

    companion object
}
