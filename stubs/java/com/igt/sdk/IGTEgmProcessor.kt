// Stand-in for the IGT vendor "processor" SDK and the slot machine (EGM) it reaches over BLE, a device:
// it links to one slot (by number, or by the address an NFC tag gives), reports the player's account
// balance and the EGM credit meter (cents), moves credits between them, cashes the meter out, adds
// the points' cash value or the XtraCredit balance to the meter and keeps the cash-out intercept mode.
package com.igt.sdk

class IGTEgmProcessor(
    var balanceInCents: Long = 10_000,
    var creditMeterInCents: Long = 0,
    var pointsCashValueInCents: Long = 500,
    var xtraCreditInCents: Long = 2_000,
) {
    interface Listener {
        fun onAccountStatus(balanceInCents: Long, creditMeterInCents: Long, cashOutInterceptMode: Int)
        fun onTransferStatus(status: Int, balanceInCents: Long, creditMeterInCents: Long, amountInCents: Long)
        fun onPTPStatus(playActive: Boolean, pointsCashValueInCents: Long)
        fun onXCStatus(balanceInCents: Long, activeBalanceInCents: Long)
        fun onCardRemoved()
        fun onDisconnected(reason: Int)
    }

    var listener: Listener? = null
    var link: String? = null
        private set
    var cashOutInterceptMode = 0
        private set

    fun startBluetooth(slot: Int) = startBluetooth("slot $slot")

    fun startBluetooth(address: String) {
        link = address
        accountInquiry()
    }

    fun stopBluetooth() {
        link ?: return
        link = null
        listener?.onDisconnected(0)
    }

    fun accountInquiry() {
        if (link != null) listener?.onAccountStatus(balanceInCents, creditMeterInCents, cashOutInterceptMode)
    }

    /** Moves the amount to the EGM (toEgm) or back to the account; status 0 = done, 1 = refused. */
    fun transfer(amountInCents: Long, toEgm: Boolean) {
        link ?: return
        val available = if (toEgm) balanceInCents else creditMeterInCents
        val ok = amountInCents in 1..available
        if (ok) {
            balanceInCents += if (toEgm) -amountInCents else amountInCents
            creditMeterInCents += if (toEgm) amountInCents else -amountInCents
        }
        listener?.onTransferStatus(if (ok) 0 else 1, balanceInCents, creditMeterInCents, amountInCents)
    }

    /** Activation type 0 puts the XtraCredit balance on the meter; 1 (cash) and 2 (pay) the points' cash value. */
    fun activatePointPlay(type: Int) {
        link ?: return
        val amount = if (type == 0) xtraCreditInCents.also { xtraCreditInCents = 0 } else pointsCashValueInCents.also { pointsCashValueInCents = 0 }
        creditMeterInCents += amount
        if (type == 0) listener?.onXCStatus(xtraCreditInCents, amount) else listener?.onPTPStatus(true, pointsCashValueInCents)
        listener?.onTransferStatus(if (amount > 0) 0 else 1, balanceInCents, creditMeterInCents, amount)
    }

    fun setCashOutInterceptMode(mode: Int) {
        cashOutInterceptMode = mode
        accountInquiry()
    }

    fun cardOut() {
        if (link != null) listener?.onCardRemoved()
    }
}
