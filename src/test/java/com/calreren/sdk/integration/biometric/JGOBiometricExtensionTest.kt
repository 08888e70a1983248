/*
 * Two tests of the biometric credential actions. The first seeds the biometric_credentials
 * preferences, runs delete, and then runs store and submit with no arguments. It checks that the
 * data entry is gone and that the last two log lines under JGOBiometric name the missing
 * parameter. The second adds AndroidKeyStoreStandIn, opens the actions scene and answers each
 * biometric prompt through ShadowBiometricPrompt. It checks that a cancelled prompt stores
 * nothing, and that a submit after a granted store sends the stored email rather than the field's
 * later value.
 */
package com.calreren.sdk.integration.biometric

import android.content.Context
import android.hardware.biometrics.BiometricPrompt
import com.calreren.app.ShadowAppStart
import com.calreren.app.ShadowEncryptedSharedPreferences
import com.calreren.app.ShadowMMKV
import com.calreren.app.ShadowMasterKeys
import com.calreren.app.StandIn
import com.calreren.sdk.actiondata.openActionsScene
import com.calreren.sdk.box.FormFieldBox
import com.calreren.sdk.integration.run
import com.calreren.sdk.integration.startAtHome
import java.security.Security
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class, ShadowMasterKeys::class, ShadowEncryptedSharedPreferences::class, ShadowAppStart::class])
class JGOBiometricExtensionTest {
    @Test
    fun deleteForgetsTheCredentialsAndStoreAndSubmitNeedTheirForm() {
        val sdk = startAtHome()
        // The values are written with commit, so they are on disk before the delete action runs.
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("biometric_credentials", Context.MODE_PRIVATE)
        prefs.edit().putString("iv", "aXY=").putString("data", "ZGF0YQ==").commit()
        sdk.run("BIOMETRIC_DELETE_CREDENTIALS")
        sdk.run("BIOMETRIC_STORE_CREDENTIALS")
        sdk.run("BIOMETRIC_SUBMIT_CREDENTIALS")
        // Only the last two lines under the tag are compared, and in this order; any earlier lines
        // under that tag are ignored.
        val errors = ShadowLog.getLogsForTag("JGOBiometric").map { it.msg }.takeLast(2)
        println("biometric: stored ${prefs.all}; $errors")
        assertNull(prefs.getString("data", null))
        assertEquals(listOf(
            "Cancelled: Expected submit layer, form ID, or map as first parameter to JGOADBiometricStoreCredentials",
            "Cancelled: Expected submit box as first parameter to JGOADBiometricSubmitCredentials",
        ), errors)
    }

    @Test
    fun credentialsStoredAfterAGrantedPromptFillTheForm() {
        // Makes key store and AES key generator lookups that name AndroidKeyStore resolve to this
        // provider. Security.addProvider returns -1 and changes nothing if a provider of that name
        // is already installed.
        Security.addProvider(AndroidKeyStoreStandIn)
        val (sdk, scene) = openActionsScene()
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("biometric_credentials", Context.MODE_PRIVATE)
        // Runs an action that shows the biometric prompt, answers the prompt with [answer], and waits for the action.
        fun prompted(answer: () -> Unit, vararg action: Any?) {
            // The action is enqueued rather than dispatched, because dispatch waits for the action
            // to finish and the action cannot finish until the prompt is answered.
            val run = StandIn.enqueue(sdk, *action)
            // getCurrentPrompt stays null until the action shows a prompt, so the answer is only
            // given once there is a session to answer.
            StandIn.await { ShadowBiometricPrompt.getCurrentPrompt() }
            answer()
            StandIn.await { run.takeIf { it.isCompleted } }
        }
        // The form "signup" holds email = guest@resort.example.
        prompted({ ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "Cancelled") },
            "BIOMETRIC_STORE_CREDENTIALS", "signup")
        // Read after the cancelled prompt; the assertion below expects null here.
        val afterRefusal = prefs.getString("data", null)
        // Same prompt flow, but the prompt is granted this time, so the email from the signup form
        // is stored.
        prompted(ShadowBiometricPrompt::authenticateCurrentSessionSuccessfully, "BIOMETRIC_STORE_CREDENTIALS", "signup")
        // The field changes after storing; the submit fills the form from the stored credentials.
        (scene.rootBox.tree.first { it.boxId() == "email" } as FormFieldBox).setValue("someone@else.example")
        // The first parameter names the scene's box with id send, which matches the submit box
        // that the earlier error message says this action expects. The action prompts again before
        // it fills the form.
        prompted(ShadowBiometricPrompt::authenticateCurrentSessionSuccessfully, "BIOMETRIC_SUBMIT_CREDENTIALS", "^scene.boxesById.send")
        // Polls the server's submit records until one exists, then takes the newest.
        val submit = StandIn.await { StandIn.records("submits").lastOrNull() }
        println("biometric: stored after a refused prompt: $afterRefusal; after a granted one: ${prefs.getString("data", null)}; submitted $submit")
        assertNull(afterRefusal)
        // The record's fields value is itself a JSON string, so it is parsed a second time to read
        // the email.
        assertEquals("guest@resort.example", Json.parseToJsonElement(submit["fields"]!!.jsonPrimitive.content).jsonObject["email"]!!.jsonPrimitive.content)
    }
}
