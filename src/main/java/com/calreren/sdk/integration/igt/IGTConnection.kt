package com.calreren.sdk.integration.igt

import com.calreren.sdk.infra.JGOLogger
import com.igt.sdk.IGTEgmProcessor

/**
 * One slot machine link through the processor: connect, account inquiry, transfers to and from the
 * EGM and cash-out. The last account and transfer status are kept for the caller.
 */
class IGTConnection(private val processor: IGTEgmProcessor, private val logger: JGOLogger) {
    var status: Companion.ConnectionStatus? = null
        private set
    var balanceInCents: Long? = null
        private set
    var creditMeterInCents: Long? = null
        private set
    private var pendingTransfer = false

    init {
        processor.listener = object : IGTEgmProcessor.Listener {
            override fun onAccountStatus(balanceInCents: Long, creditMeterInCents: Long) {
                logger.d(TAG, IGTConnectionIGTCommandListenerOnAccountStatus1(null, balanceInCents, creditMeterInCents, null, 0, 0, null, null, null, null))
                this@IGTConnection.balanceInCents = balanceInCents
                this@IGTConnection.creditMeterInCents = creditMeterInCents
                updateStatus(Companion.ConnectionStatus.CONNECTED)
            }

            override fun onTransferStatus(status: Int, balanceInCents: Long, creditMeterInCents: Long, amountInCents: Long) {
                logger.d(TAG, IGTConnectionIGTCommandListenerOnTransferStatus1(status, balanceInCents, creditMeterInCents, amountInCents, null, 0, 0, null))
                pendingTransfer = false
                this@IGTConnection.balanceInCents = balanceInCents
                this@IGTConnection.creditMeterInCents = creditMeterInCents
            }

            override fun onDisconnected(reason: Int) {
                logger.d(TAG, IGTConnectionIGTCommandListenerOnDisconnected1(reason))
                updateStatus(null)
            }
        }
    }

    private fun updateStatus(connectionStatus: Companion.ConnectionStatus?) {
        logger.d(TAG, IGTConnectionUpdateStatus1(connectionStatus))
        status = connectionStatus
    }

    fun connect(slot: JGOIGTSlot) {
        updateStatus(Companion.ConnectionStatus.CONNECTING)
        logger.d(TAG, IGTConnectionStartBluetooth1)
        processor.startBluetooth(slot.index.toInt())
    }

    fun disconnect() {
        if (status == null) return logger.d(TAG, IGTConnectionDisconnect11(this))
        logger.d(TAG, IGTConnectionDisconnect12)
        processor.stopBluetooth()
    }

    fun accountInquiry() = processor.accountInquiry()

    fun transfer(amountInCents: Long, type: `JGOIGTProcessor$TransferType`) {
        if (status != Companion.ConnectionStatus.CONNECTED) return logger.d(TAG, IGTConnectionTransfer1)
        if (pendingTransfer) return logger.d(TAG, IGTConnectionTransfer21)
        pendingTransfer = true
        processor.transfer(amountInCents, type == `JGOIGTProcessor$TransferType`.TO_EGM)
    }

    fun cashOut() {
        if (status != Companion.ConnectionStatus.CONNECTED) return logger.d(TAG, IGTConnectionCashOut1)
        if (pendingTransfer) return logger.d(TAG, IGTConnectionCashOut21)
        pendingTransfer = true
        processor.transfer(creditMeterInCents ?: 0, false)
    }

    companion object {
        const val TAG = "IGTConnection"

        enum class ConnectionStatus { CONNECTING, CONNECTED }
    }
}
