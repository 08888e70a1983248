package com.calreren.sdk.integration.virdee

import kotlinx.serialization.Serializable

/**
 * Represents a user adapter for Virdee.
 *
 * @property id The unique identifier of the user.
 * @property name The name of the user.
 * @property email The email address of the user.
 * @property phoneNumber The phone number of the user.
 */
@Serializable
data class JGOVirdeeUserAdapter(
    val id: String,
    val name: String?,
    val email: String?,
    val phoneNumber: String?,
)
