/*
 * Runs the show-form action with a form id and waits for its report to reach the server. It then
 * checks that MedalliaDigital's most recent shown form is that id with the custom parameter tier
 * set to gold.
 */
package com.calreren.sdk.integration.medallia

import com.calreren.app.ShadowAppStart
import com.calreren.app.ShadowEncryptedSharedPreferences
import com.calreren.app.ShadowMMKV
import com.calreren.app.ShadowMasterKeys
import com.calreren.sdk.integration.awaitReport
import com.calreren.sdk.integration.run
import com.calreren.sdk.integration.startAtHome
import com.medallia.digital.mobilesdk.MedalliaDigital
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class, ShadowMasterKeys::class, ShadowEncryptedSharedPreferences::class, ShadowAppStart::class])
class JGOMedalliaExtensionTest {
    @Test
    fun formOpensWithTheCustomParameters() {
        val sdk = startAtHome()
        // The action runs to completion here; its report is awaited on its own afterwards, because
        // reports reach the server in batches.
        sdk.run("MEDALLIA_SHOW_FORM", "feedback-1")
        val report = awaitReport("MEDALLIA_SHOW_FORM")
        println("medallia: token ${MedalliaDigital.token}, forms ${MedalliaDigital.shownForms}, report $report")
        // last() takes the most recent form, so earlier entries in the shared list do not matter.
        assertEquals("feedback-1" to mapOf("tier" to "gold"), MedalliaDigital.shownForms.last())
    }
}
