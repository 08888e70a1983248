/*
 * Checks beacon handling in two parts. First, a region downloaded by the started app is monitored,
 * and entering and leaving it posts /v2/trigger requests that the server records. Second, beacon
 * ids stay distinct when the digits of major and minor would run together. trigger() waits on
 * those server records, while the monitor's enter and exit are called by hand.
 */
package com.calreren.sdk.location.beacons

import android.Manifest
import com.calreren.app.ShadowAppStart
import com.calreren.app.ShadowEncryptedSharedPreferences
import com.calreren.app.ShadowMMKV
import com.calreren.app.ShadowMasterKeys
import com.calreren.app.StandIn
import com.calreren.sdk.infra.JGOAggregateExtension
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class, ShadowMasterKeys::class, ShadowEncryptedSharedPreferences::class, ShadowAppStart::class])
class BeaconsTest {
    /**
     * Waits for the newest recorded /v2/trigger request whose form event equals the given name;
     * lastOrNull passes over earlier matches.
     */
    private fun trigger(event: String): JsonObject = StandIn.await {
        StandIn.records("requests").lastOrNull { it["path"]!!.jsonPrimitive.content == "/v2/trigger" && it["form"]!!.jsonObject["event"]?.jsonPrimitive?.content == event }
    }

    @Test
    fun downloadedBeaconIsMonitoredAndItsRangeTriggersEnterAndExit() {
        StandIn.control("/_reset", "{}")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val sdk = StandIn.startApp()
        StandIn.awaitScene(sdk, "home")
        // The beacons extension is picked by type from the aggregate's extensions, and single()
        // fails unless there is exactly one.
        val beacons = (sdk.extension as JGOAggregateExtension).extensions.filterIsInstance<JGOAndroidBeaconsExtension>().single()
        // Waits until the monitor holds exactly one region, the one downloaded at start.
        val region = StandIn.await { beacons.monitor.regions.singleOrNull() }

        beacons.monitor.enter(region)
        val enter = trigger("beacon_enter")
        beacons.monitor.exit(region)
        val exit = trigger("beacon_exit")
        println("monitored $region; enter $enter; exit $exit")
        assertEquals("7", enter["form"]!!.jsonObject["fence_id"]!!.jsonPrimitive.content)
        // On enter, the x-calreren-in-beacons header carries the beacon id 7; after exit it is
        // empty, so the header lists the beacons the device is in when the request is sent.
        assertEquals("7", enter["headers"]!!.jsonObject["x-calreren-in-beacons"]!!.jsonPrimitive.content)
        assertEquals("7", exit["form"]!!.jsonObject["fence_id"]!!.jsonPrimitive.content)
        assertEquals("", exit["headers"]!!.jsonObject["x-calreren-in-beacons"]!!.jsonPrimitive.content)
    }

    @Test
    fun beaconsWhoseMajorAndMinorRunTogetherKeepTheirOwnIds() {
        // The pairs (1, 23) and (12, 3) both give the digits 123 when major and minor are joined
        // with nothing between them, so two distinct ids show that the two are kept apart.
        val ids = listOf(1 to 23, 12 to 3).map { (major, minor) ->
            JGOBeacon().apply { uuid = "AB"; this.major = major; this.minor = minor }.beaconId
        }
        println("beacon ids $ids")
        assertEquals(2, ids.toSet().size)
    }
}
