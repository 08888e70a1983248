package com.calreren.sdk.integration.virdee

/**
 * A reservation the Virdee SDK returned, kept with its confirmation code and location.
 */
class JGOVirdeeReservation(val model: JGOVirdeeReservationModel)
