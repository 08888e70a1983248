/*
 * Checks that starting the app turns the hotspot settings in the startup globals into one Wi-Fi
 * network suggestion, read back from the WifiManager.
 */
package com.calreren.sdk.android

import android.content.Context
import android.net.wifi.WifiManager
import com.calreren.app.ShadowAppStart
import com.calreren.app.ShadowEncryptedSharedPreferences
import com.calreren.app.ShadowMMKV
import com.calreren.app.ShadowMasterKeys
import com.calreren.app.StandIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class, ShadowMasterKeys::class, ShadowEncryptedSharedPreferences::class, ShadowAppStart::class])
class JGOAndroidHotspotSuggesterTest {
    @Test
    fun hotspotFromStartupGlobalsIsSuggested() {
        // The WifiManager is taken before the app starts so the test reads the same service the
        // app adds its suggestion to.
        val wifi = RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE) as WifiManager
        StandIn.startApp()
        // startup.json's globals: HOTSPOT_SSID "Resort Guest", HOTSPOT_PASSPHRASE, HOTSPOT_SECURITY WPA2.
        val suggestion = StandIn.await { wifi.networkSuggestions.singleOrNull() }
        println("Wi-Fi suggestion: ${suggestion.ssid}, WPA2 passphrase ${suggestion.passphrase}, user interaction ${suggestion.isUserInteractionRequired}")
        // The SSID and passphrase must match the startup globals named above.
        assertEquals("Resort Guest", suggestion.ssid)
        assertEquals("SunnyPool42", suggestion.passphrase)
    }
}
