// Stand-in for the Zaplox mobile key SDK ("ZDK", its ZaploxManager), which no registry serves.
// The property's reservations are the ones put in [ZaploxManager.property]; the guest's own are
// those found by reference and last name. A door lock is a device that opens for its key.
package com.zaplox.sdk

import android.content.Context

class ZaploxManager(val context: Context, val brandId: String, val serverUrl: String) {
    class Reservation(
        val id: String,
        val reference: String,
        val lastName: String,
        val room: String,
        val zuid: String,
        val departure: String,
        val folio: List<Pair<String, Double>> = emptyList(),
    ) {
        var checkedIn = false
        var checkedOut = false
    }

    class Key(val zuid: String) {
        fun unlock(): Boolean = synchronized(opened) { opened += zuid; true }
        fun lock() {}
    }

    private val guestReservations = LinkedHashMap<String, Reservation>()

    fun findReservations(reference: String, lastName: String): List<Reservation> = synchronized(this) {
        property.values.filter { it.reference == reference && it.lastName.equals(lastName, ignoreCase = true) }
            .onEach { guestReservations[it.id] = it }
    }

    fun getReservations(): List<Reservation> = synchronized(this) { guestReservations.keys.mapNotNull { property[it] } }

    fun getReservation(id: String): Reservation? = synchronized(this) { property[id]?.takeIf { id in guestReservations } }

    fun checkIn(id: String): Boolean =
        getReservation(id)?.takeIf { !it.checkedIn }?.also { it.checkedIn = true } != null

    fun checkOut(id: String): Boolean =
        getReservation(id)?.takeIf { it.checkedIn && !it.checkedOut }?.also { it.checkedOut = true } != null

    fun getFolio(id: String): List<Pair<String, Double>>? = getReservation(id)?.folio

    fun getKey(zuid: String): Key? =
        if (guestReservations.values.any { it.zuid == zuid && it.checkedIn && !it.checkedOut }) Key(zuid) else null

    companion object {
        val property = LinkedHashMap<String, Reservation>()
        val opened = mutableListOf<String>()
    }
}
