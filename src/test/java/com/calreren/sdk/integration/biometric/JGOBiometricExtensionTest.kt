package com.calreren.sdk.integration.biometric

import android.content.Context
import com.calreren.app.ShadowAppStart
import com.calreren.app.ShadowEncryptedSharedPreferences
import com.calreren.app.ShadowMMKV
import com.calreren.app.ShadowMasterKeys
import com.calreren.sdk.integration.run
import com.calreren.sdk.integration.startAtHome
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class, ShadowMasterKeys::class, ShadowEncryptedSharedPreferences::class, ShadowAppStart::class])
class JGOBiometricExtensionTest {
    @Test
    fun deleteForgetsTheCredentialsAndStoreAndSubmitNeedTheirForm() {
        val sdk = startAtHome()
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("biometric_credentials", Context.MODE_PRIVATE)
        prefs.edit().putString("iv", "aXY=").putString("data", "ZGF0YQ==").commit()
        sdk.run("BIOMETRIC_DELETE_CREDENTIALS")
        sdk.run("BIOMETRIC_STORE_CREDENTIALS")
        sdk.run("BIOMETRIC_SUBMIT_CREDENTIALS")
        val errors = ShadowLog.getLogsForTag("JGOBiometric").map { it.msg }.takeLast(2)
        println("biometric: stored ${prefs.all}; $errors")
        assertNull(prefs.getString("data", null))
        assertEquals(listOf(
            "Cancelled: Expected submit layer, form ID, or map as first parameter to JGOADBiometricStoreCredentials",
            "Cancelled: Expected submit box as first parameter to JGOADBiometricSubmitCredentials",
        ), errors)
    }
}
