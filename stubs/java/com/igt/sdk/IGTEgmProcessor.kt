// Stand-in for the IGT vendor "processor" SDK and the slot machine (EGM) it reaches over BLE, a device:
// it links to one slot, reports the player's account balance and the EGM credit meter (cents), moves
// credits between them and cashes the meter out.
package com.igt.sdk

class IGTEgmProcessor(var balanceInCents: Long = 10_000, var creditMeterInCents: Long = 0) {
    interface Listener {
        fun onAccountStatus(balanceInCents: Long, creditMeterInCents: Long)
        fun onTransferStatus(status: Int, balanceInCents: Long, creditMeterInCents: Long, amountInCents: Long)
        fun onDisconnected(reason: Int)
    }

    var listener: Listener? = null
    var slot: Int? = null
        private set

    fun startBluetooth(slot: Int) {
        this.slot = slot
        accountInquiry()
    }

    fun stopBluetooth() {
        slot ?: return
        slot = null
        listener?.onDisconnected(0)
    }

    fun accountInquiry() {
        if (slot != null) listener?.onAccountStatus(balanceInCents, creditMeterInCents)
    }

    /** Moves the amount to the EGM (toEgm) or back to the account; status 0 = done, 1 = refused. */
    fun transfer(amountInCents: Long, toEgm: Boolean) {
        slot ?: return
        val available = if (toEgm) balanceInCents else creditMeterInCents
        val ok = amountInCents in 1..available
        if (ok) {
            balanceInCents += if (toEgm) -amountInCents else amountInCents
            creditMeterInCents += if (toEgm) amountInCents else -amountInCents
        }
        listener?.onTransferStatus(if (ok) 0 else 1, balanceInCents, creditMeterInCents, amountInCents)
    }
}
