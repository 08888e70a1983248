/*
 * Checks that the app starts AppsFlyerLib and PushConnector from the property's globals alone,
 * with no action dispatched. It also checks that setting a patronId variable makes that id the
 * push user. The test waits for AppsFlyerLib to report that it has started, then creates and
 * updates the variable. Finally it compares the dev key, the push app key and the push user.
 */
package com.calreren.sdk.integration.appsflyer

import com.appsflyer.AppsFlyerLib
import com.calreren.app.ShadowAppStart
import com.calreren.app.ShadowEncryptedSharedPreferences
import com.calreren.app.ShadowMMKV
import com.calreren.app.ShadowMasterKeys
import com.calreren.app.StandIn
import com.calreren.sdk.integration.startAtHome
import com.calreren.sdk.monitor.JGOVariableValueType
import ie.imobile.extremepush.PushConnector
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** AppsFlyer and Xtremepush have no actions: the property's globals start them. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class, ShadowMasterKeys::class, ShadowEncryptedSharedPreferences::class, ShadowAppStart::class])
class JGOAppsFlyerExtensionTest {
    @Test
    fun globalsStartTheSdksAndThePatronBecomesThePushUser() {
        val sdk = startAtHome()
        // Polls until the shared AppsFlyerLib instance reports started; await then returns that
        // instance.
        val appsFlyer = StandIn.await { AppsFlyerLib.getInstance().takeIf { it.started } }
        // Creates the string variable with no initial value and sets it to P-77.
        // PushConnector.user is read right after this, with no wait in between.
        sdk.variables.createVariable("patronId", JGOVariableValueType.StringType, null, false).updateValue("P-77", true)
        println("appsflyer: ${appsFlyer.devKey}; xtremepush: ${PushConnector.appKey}, user ${PushConnector.user}")
        assertEquals("af-dev-key", appsFlyer.devKey)
        assertEquals("xp-token" to "P-77", PushConnector.appKey to PushConnector.user)
    }
}
