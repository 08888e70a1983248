/*
 * Runs the show-tickets action once and checks two things: AXSSDK counted exactly one more tickets
 * display, and it holds the client id axs-id.
 */
package com.calreren.sdk.integration.axs

import com.axs.sdk.AXSSDK
import com.calreren.app.ShadowAppStart
import com.calreren.app.ShadowEncryptedSharedPreferences
import com.calreren.app.ShadowMMKV
import com.calreren.app.ShadowMasterKeys
import com.calreren.sdk.integration.run
import com.calreren.sdk.integration.startAtHome
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class, ShadowMasterKeys::class, ShadowEncryptedSharedPreferences::class, ShadowAppStart::class])
class JGOAXSExtensionTest {
    @Test
    fun ticketsAreShownAfterSignIn() {
        val sdk = startAtHome()
        // The count is compared as a difference from this baseline, so the assertion holds
        // whatever count AXSSDK already had.
        val before = AXSSDK.ticketsShown
        sdk.run("AXS_SHOW_TICKETS")
        println("axs: client ${AXSSDK.clientId}, signed in ${AXSSDK.signedIn}, tickets shown ${AXSSDK.ticketsShown - before}")
        assertEquals("axs-id", AXSSDK.clientId)
        assertEquals(1, AXSSDK.ticketsShown - before)
    }
}
