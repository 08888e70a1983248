package com.calreren.sdk.integration.virdee

/**
 * Represents the model for a reservation in Virdee.
 *
 * @property map The underlying map storing the reservation data.
 */
public data class JGOVirdeeReservationModel(public val map: MutableMap<String, Any?> = mutableMapOf()) {
    /**
     * The unique identifier of the reservation.
     */
    public var id: String? by map

    /**
     * The confirmation code associated with the reservation.
     */
    public var confirmationCode: String? by map

    /**
     * The identifier of the location for the reservation.
     */
    public var locationId: String? by map

    /**
     * The check-in time for the reservation.
     */
    public var checkin: Long? by map

    /**
     * The check-out time for the reservation.
     */
    public var checkout: Long? by map

    /**
     * The room number for the reservation (optional).
     */
    public var roomNumber: String? by map // Optional

    /**
     * The list of users associated with the reservation.
     */
    public var users: List<JGOVirdeeUserAdapter>? by map
}
