package com.calreren.sdk.integration.biometric

import com.calreren.sdk.actiondata.SdkServices
import com.calreren.sdk.box.JGOFormSubmitter
import com.calreren.sdk.box.JGOScene
import com.calreren.sdk.box.SubmitBox
import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.parsers.JGOJsonSerialization
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/** Keeps one text encrypted under a key that only a biometric prompt unlocks. */
interface BiometricVault {
    /** False when the user did not authenticate. */
    suspend fun store(text: String): Boolean

    /** Null when nothing is stored or the user did not authenticate. */
    suspend fun retrieve(): String?

    fun delete()
}

/** The vault of the loaded biometric extension. */
var credentialVault: BiometricVault? = null

private const val TAG = "JGOBiometric"

private fun vault() = checkNotNull(credentialVault) { "No biometric extension loaded" }

/** The enabled fields of a form, by form field id, with their current values. */
fun dataByFormId(scene: JGOScene, formId: String?): Map<String, String> =
    JGOFormSubmitter.findAllFields(scene, formId, JGOExpressionContext.EMPTY)
        .filter(JGOADBiometricStoreCredentialsDataByFormId1)
        .map(JGOADBiometricStoreCredentialsDataByFormId2)
        .toMap()

suspend fun storeCredentials(formData: Map<String, String>, services: SdkServices) {
    val toEncrypt = JGOJsonSerialization.toJsonString(formData.mapValues { JsonPrimitive(it.value) })
    if (vault().store(toEncrypt)) {
        services.logger.debug(TAG, null, JGOADBiometricStoreCredentialsStoreCredentials2(toEncrypt))
    }
}

fun launchStoreCredentials(formData: Map<String, String>, services: SdkServices) {
    services.executor.launchInBackground { storeCredentials(formData, services) }
}

suspend fun retrieveCredentials(services: SdkServices): Map<String, String>? {
    val fromDecrypt = vault().retrieve()
    if (fromDecrypt == null) {
        services.logger.debug(TAG, null, JGOADBiometricRetrieveCredentialsPerform2)
        return null
    }
    services.logger.debug(TAG, null, JGOADBiometricRetrieveCredentialsPerform3(fromDecrypt))
    return credentialsOf(fromDecrypt)
}

/** Submits the box's form with the stored credentials; without them its onFailure action runs. */
suspend fun submitCredentials(box: SubmitBox, services: SdkServices) {
    val fromDecrypt = vault().retrieve()
    if (fromDecrypt == null) {
        services.logger.debug(TAG, null, JGOADBiometricSubmitCredentialsPerform2)
        box.onCompleteAction?.let {
            services.logger.debug(TAG, null, JGOADBiometricSubmitCredentialsOnFailure21(it))
            services.actionQueue.executeAction(it)
        }
        return
    }
    services.logger.debug(TAG, null, JGOADBiometricSubmitCredentialsSubmitCredentials2(fromDecrypt))
    services.formSubmitter.startSubmit(box, services, credentialsOf(fromDecrypt), null)
}

fun deleteCredentials() = vault().delete()

private fun credentialsOf(json: String): Map<String, String> =
    Json.parseToJsonElement(json).jsonObject.mapValues { it.value.jsonPrimitive.content }
