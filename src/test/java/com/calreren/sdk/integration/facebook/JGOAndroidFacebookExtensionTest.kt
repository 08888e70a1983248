/*
 * Dispatches a share action, picks the first entry of the dialog it opens, and checks the extras
 * of the activity that entry starts. The test grants INTERNET, starts the app, and drains the
 * activities already started so that the next one seen comes from the share. The expected link
 * differs from the URL passed to the action, while the expected quote is the action's second text
 * argument.
 */
package com.calreren.sdk.integration.facebook

import android.Manifest
import com.calreren.app.ShadowAppStart
import com.calreren.app.ShadowEncryptedSharedPreferences
import com.calreren.app.ShadowMMKV
import com.calreren.app.ShadowMasterKeys
import com.calreren.app.StandIn
import com.calreren.sdk.integration.awaitDialog
import com.calreren.sdk.integration.dispatch
import com.calreren.sdk.integration.startAtHome
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class, ShadowMasterKeys::class, ShadowEncryptedSharedPreferences::class, ShadowAppStart::class])
class JGOAndroidFacebookExtensionTest {
    @Test
    fun facebookEntryOfTheShareDialogSharesTheLink() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        app.grantPermissions(Manifest.permission.INTERNET)
        val sdk = startAtHome()
        // nextStartedActivity removes one recorded start per call, so the loop ends once every
        // start made so far is consumed.
        while (app.nextStartedActivity != null) Unit
        sdk.dispatch("SHARE", "Spa day", "Relax at the spa", "https://resort.example/spa")
        val dialog = awaitDialog()
        // Clicks list position 0 with no view and id 0; the test expects that entry to share to
        // Facebook.
        dialog.listView.performItemClick(null, 0, 0)
        val intent = StandIn.await { app.nextStartedActivity }
        // Maps each extra key to its value, so the whole bundle prints and is compared as one
        // string.
        val extras = intent.extras?.keySet()?.associateWith { intent.extras?.get(it) }
        println("facebook share: ${intent.component} $extras")
        assertTrue(extras.toString().contains("link=https://store.example/a/ctaw/store, quote=Relax at the spa"))
    }
}
