/*
 * Holds the optional account credentials and endpoint addresses; every field is nullable, so any
 * of them may be absent.
 */
package com.calreren.sdk.integration.acuant

data class JGOAcuantConfig(
    val username: String?,
    val password: String?,
    val subscriptionId: String?,
    val frmEndpoint: String?,
    val mediscanEndpoint: String?,
    val assureIdEndpoint: String?,
    val passiveLivenessEndpoint: String?,
    val acasEndpoint: String?,
    val ozoneEndpoint: String?,
)
