// Stand-in for the Virdee SDK (reservation lookup and its guest screens), which no registry serves.
// Reservations are the ones put on it; opened screens are recorded.
package com.virdee.sdk

import android.content.Context

object VirdeeSdk {
    var apiKey: String? = null
        private set
    val reservations = HashMap<Pair<String, String>, MutableMap<String, Any?>>()
    val launched = mutableListOf<Pair<String, String>>()

    fun initialize(context: Context, apiKey: String) {
        this.apiKey = apiKey
    }

    fun findReservation(confirmationCode: String, locationId: String): MutableMap<String, Any?>? {
        checkNotNull(apiKey) { "Virdee SDK is not initialized" }
        return reservations[confirmationCode to locationId]?.let { HashMap(it) }
    }

    fun launch(context: Context?, screen: String, reservationId: String) {
        checkNotNull(apiKey) { "Virdee SDK is not initialized" }
        launched += screen to reservationId
    }
}
