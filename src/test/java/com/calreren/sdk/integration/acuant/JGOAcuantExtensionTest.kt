/*
 * Checks the document capture action on an image queued with sharpness 30 and glare 90, with 60
 * and 50 given to the action. The app must show a retry dialog whose message says the image is too
 * blurry. The test presses the dialog's positive button and waits for the action's job to
 * complete. It then waits for a captured-document report to reach the server records and checks
 * the credentials AcuantCamera was given.
 */
package com.calreren.sdk.integration.acuant

import androidx.appcompat.app.AlertDialog
import com.acuant.acuantcamera.AcuantCamera
import com.calreren.app.ShadowAppStart
import com.calreren.app.ShadowEncryptedSharedPreferences
import com.calreren.app.ShadowMMKV
import com.calreren.app.ShadowMasterKeys
import com.calreren.app.StandIn
import com.calreren.sdk.integration.awaitDialog
import com.calreren.sdk.integration.awaitReport
import com.calreren.sdk.integration.dispatch
import com.calreren.sdk.integration.message
import com.calreren.sdk.integration.press
import com.calreren.sdk.integration.startAtHome
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class, ShadowMasterKeys::class, ShadowEncryptedSharedPreferences::class, ShadowAppStart::class])
class JGOAcuantExtensionTest {
    @Test
    fun blurryDocumentIsRetakenThenReported() {
        // Queued before the action runs; the test expects the action to judge it too blurry and
        // ask for a retry.
        AcuantCamera.queuedDocuments.add(AcuantCamera.Image(sharpness = 30, glare = 90, base64 = "blurry"))
        val sdk = startAtHome()
        val job = sdk.dispatch("ACUANT_CAPTURE_DOCUMENT", 60, 50)
        val retry = awaitDialog()
        retry.press(AlertDialog.BUTTON_POSITIVE)
        // takeIf gives null until the job has completed, so await keeps polling until then.
        StandIn.await { job.takeIf { it.isCompleted } }
        // awaitReport polls the server's report records; if the report has not arrived, it stops
        // the view so the queued report is sent.
        val report = awaitReport("ACUANT_DOCUMENT_CAPTURED")
        println("acuant: '${retry.message}', then $report; credentials ${AcuantCamera.credentials}")
        assertEquals("Sorry, the image is too blurry, please try again.", retry.message)
        assertEquals(listOf("acuant-user", "acuant-pass", "acuant-sub"), AcuantCamera.credentials)
    }
}
