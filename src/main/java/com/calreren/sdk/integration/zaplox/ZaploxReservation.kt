package com.calreren.sdk.integration.zaplox

import com.calreren.sdk.integration.JGOResult

/** A reservation as the Zaplox handlers use it; unwrap gives the SDK's own reservation. */
interface ZaploxReservation : ZaploxCredential {
    fun unwrap(): Any

    suspend fun checkIn(): JGOResult<Unit>

    suspend fun checkOut(): JGOResult<Unit>
}
