/*
 * Wraps an IGT EGM processor as one connection to a slot machine. The processor's listener updates
 * the shared state. status moves from null to CONNECTING when a connect starts, and to CONNECTED
 * only when an account status arrives. A transfer status or a disconnect clears the pending flag.
 * Every money or play command needs CONNECTED and no pending operation, and sets the pending flag
 * itself, so only one runs at a time. An NFC link ignores Bluetooth drops and is ended only by
 * disconnect.
 */
package com.calreren.sdk.integration.igt

import com.calreren.sdk.GroupList
import com.calreren.sdk.JGONFCTypeNameFormat
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.parsers.JGOJsonSerialization
import com.igt.sdk.IGTEgmProcessor
import kotlinx.serialization.SerializationException

/**
 * One slot machine link through the processor: connect (by slot over BLE, or by an NFC tag), account
 * inquiry, transfers to and from the EGM, cash-out, point play and XtraCredit activation and the
 * cash-out intercept mode. The last account and transfer status are kept for the caller.
 */
class IGTConnection(val processor: IGTEgmProcessor, private val logger: JGOLogger) {
    /**
     * Null means not connected.
     */
    var status: Companion.ConnectionStatus? = null
        private set
    var balanceInCents: Long? = null
        private set
    var creditMeterInCents: Long? = null
        private set
    var cashOutInterceptMode: Int? = null
        private set
    /**
     * True from a transfer, cash-out or activation request until a transfer status or a disconnect
     * arrives.
     */
    private var pendingTransfer = false
    /**
     * Set when the link was started from an NFC tag; disconnect resets it.
     */
    private var viaNfc = false

    init {
        processor.listener = object : IGTEgmProcessor.Listener {
            override fun onAccountStatus(balanceInCents: Long, creditMeterInCents: Long, cashOutInterceptMode: Int) {
                logger.d(TAG, OnAccountStatusMessage(null, balanceInCents, creditMeterInCents, null, 0, 0, null, null, cashOutInterceptMode, null))
                this@IGTConnection.balanceInCents = balanceInCents
                this@IGTConnection.creditMeterInCents = creditMeterInCents
                this@IGTConnection.cashOutInterceptMode = cashOutInterceptMode
                // The first account status after connecting is what makes the link CONNECTED.
                updateStatus(Companion.ConnectionStatus.CONNECTED)
            }

            // Only the balances and the pending flag change here; status stays as it was.
            override fun onTransferStatus(status: Int, balanceInCents: Long, creditMeterInCents: Long, amountInCents: Long) {
                logger.d(TAG, OnTransferStatusMessage(status, balanceInCents, creditMeterInCents, amountInCents, null, 0, 0, null))
                pendingTransfer = false
                this@IGTConnection.balanceInCents = balanceInCents
                this@IGTConnection.creditMeterInCents = creditMeterInCents
            }

            override fun onPTPStatus(playActive: Boolean, pointsCashValueInCents: Long) =
                logger.d(TAG, OnPTPStatusMessage(playActive, false, false, false, 0, 0, pointsCashValueInCents, null))

            override fun onXCStatus(balanceInCents: Long, activeBalanceInCents: Long) =
                logger.d(TAG, OnXCStatusMessage(true, true, false, balanceInCents, activeBalanceInCents, null))

            override fun onCardRemoved() = logger.d(TAG, OnCardRemovedMessage)

            override fun onDisconnected(reason: Int) {
                // For an NFC link the drop is only logged and the state is kept.
                if (viaNfc) return logger.d(TAG, OnDisconnectedIgnoredForNfcMessage(reason))
                logger.d(TAG, OnDisconnectedMessage(reason))
                pendingTransfer = false
                updateStatus(null)
            }
        }
    }

    private fun updateStatus(connectionStatus: Companion.ConnectionStatus?) {
        logger.d(TAG, UpdateStatusMessage(connectionStatus))
        status = connectionStatus
    }

    fun connect(slot: JGOIGTSlot) {
        updateStatus(Companion.ConnectionStatus.CONNECTING)
        logger.d(TAG, StartBluetoothMessage)
        // Status stays CONNECTING until the processor reports an account status.
        processor.startBluetooth(slot.index.toInt())
    }

    /** Reads the IGT payload of a tag's media record and links to the EGM it names. */
    suspend fun nfcConnect(scanTag: suspend () -> GroupList) {
        logger.d(TAG, StartingTagScanMessage)
        // Only the first tag and its first media record are read. Each missing step logs and
        // returns with status unchanged.
        val tag = scanTag().groups.firstOrNull() ?: return logger.d(TAG, NoTagFoundMessage)
        logger.d(TAG, FoundTagMessage)
        val record = tag.items.firstOrNull { it.tnf == JGONFCTypeNameFormat.MEDIA }
            ?: return logger.d(TAG, NoMediaRecordsMessage)
        // The payload is decoded as UTF-8 and must be JSON with a data field matching
        // IGTNDEFModel.
        val text = record.payload.decodeToString()
        logger.d(TAG, FoundRecordMessage(record, text))
        val model = try {
            JGOJsonSerialization.json.decodeFromString(IGTNDEFModel.serializer(), text)
        } catch (e: SerializationException) {
            return logger.d(TAG, PayloadDeserializeErrorMessage)
        }
        logger.d(TAG, RecognizedPayloadMessage(model))
        // Set before the link starts, so a Bluetooth drop during it is already ignored.
        viaNfc = true
        updateStatus(Companion.ConnectionStatus.CONNECTING)
        logger.d(TAG, StartBluetoothWithTagMessage(model))
        processor.startBluetooth(model.data)
    }

    fun disconnect() {
        // Without a status there is nothing to end, so only a log entry is written.
        if (status == null) return logger.d(TAG, DisconnectWithoutStateMessage(this))
        if (viaNfc) {
            // Bluetooth drops are ignored for an NFC link, so this one ends it itself.
            logger.d(TAG, QueueingCardOutMessage)
            processor.cardOut()
            logger.d(TAG, NfcStopBluetoothMessage)
            processor.stopBluetooth()
            pendingTransfer = false
            viaNfc = false
            return updateStatus(null)
        }
        // For a Bluetooth link the status is cleared later by the onDisconnected callback, not
        // here.
        logger.d(TAG, StopBluetoothMessage)
        processor.stopBluetooth()
    }

    fun accountInquiry() = processor.accountInquiry()

    fun transfer(amountInCents: Long, type: `JGOIGTProcessor$TransferType`) {
        if (status != Companion.ConnectionStatus.CONNECTED) return logger.d(TAG, TransferConnectionInactiveMessage)
        if (pendingTransfer) return logger.d(TAG, TransferAlreadyPendingMessage)
        pendingTransfer = true
        // The boolean is true only for TO_EGM. Any other type passes false, the same flag cashOut
        // uses.
        processor.transfer(amountInCents, type == `JGOIGTProcessor$TransferType`.TO_EGM)
    }

    fun cashOut() {
        if (status != Companion.ConnectionStatus.CONNECTED) return logger.d(TAG, CashOutConnectionInactiveMessage)
        if (pendingTransfer) return logger.d(TAG, CashOutTransferPendingMessage)
        pendingTransfer = true
        // Moves the whole last-reported credit meter with the flag false. With no account status
        // yet, the amount is 0.
        processor.transfer(creditMeterInCents ?: 0, false)
    }

    fun activatePointPlay() {
        if (status != Companion.ConnectionStatus.CONNECTED) return logger.d(TAG, PointPlayConnectionInactiveMessage)
        if (pendingTransfer) return logger.d(TAG, PointPlayTransferPendingMessage)
        pendingTransfer = true
        // Point play and XtraCredit share one processor call and are told apart by the activation
        // type's ordinal.
        processor.activatePointPlay(`JGOIGTProcessor$Event$PointPlayActivation$ActivationType`.CASH.ordinal)
    }

    fun activateXtraCredit() {
        if (status != Companion.ConnectionStatus.CONNECTED) return logger.d(TAG, XtraCreditConnectionInactiveMessage)
        if (pendingTransfer) return logger.d(TAG, XtraCreditTransferPendingMessage)
        pendingTransfer = true
        processor.activatePointPlay(`JGOIGTProcessor$Event$PointPlayActivation$ActivationType`.XTRA_CREDIT.ordinal)
    }

    /** Cash-outs pressed at the EGM go back to the player's account instead of a ticket. */
    fun interceptCashOut() = processor.setCashOutInterceptMode(1)

    companion object {
        const val TAG = "IGTConnection"

        // Together with null, these give the three states status can hold.
        enum class ConnectionStatus { CONNECTING, CONNECTED }
    }
}
