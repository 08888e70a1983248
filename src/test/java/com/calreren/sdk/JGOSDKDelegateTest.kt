package com.calreren.sdk

import android.content.Intent
import com.calreren.app.JGOApplication
import com.calreren.app.ShadowAppStart
import com.calreren.app.ShadowEncryptedSharedPreferences
import com.calreren.app.ShadowMMKV
import com.calreren.app.ShadowMasterKeys
import com.calreren.app.StandIn
import com.calreren.sdk.actiondata.ActionParams
import com.calreren.sdk.actiondata.JGOCauseType
import com.calreren.sdk.android.ui.JGOMainActivity
import com.calreren.sdk.network.models.JGOActionModel
import com.calreren.sdk.report.JGOReportEventType
import com.calreren.sdk.report.JGOReports
import com.calreren.sdk.util.observeEach
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The host app's calls on JGOSDKDelegate, on the app started against the content-server stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class, ShadowMasterKeys::class, ShadowEncryptedSharedPreferences::class, ShadowAppStart::class])
class JGOSDKDelegateTest {
    private val app get() = RuntimeEnvironment.getApplication() as JGOApplication

    @Test
    fun hostReadsTheAppState() {
        // Server values of the startup's offers and messages lists.
        StandIn.control("/_variables", """{"offers": [{"contentId": "o1"}, {"contentId": "o2", "read": true}, {"contentId": "o3"}],
            "messages": [{"contentId": "m1"}]}""")
        val sdk = StandIn.startApp()
        val home = StandIn.awaitScene(sdk, "home")
        // Content sets the player id as it does after a sign-in.
        sdk.actionQueue.enqueue(ActionParams.createParams(home.rootBox, JGOActionModel(listOf("SET_VARIABLE", "env", "patronId", "P-1001")), JGOCauseType.CT_UNKNOWN)!!)
        val host = app.jgoSDKDelegate
        val playerId = StandIn.await { host.getPlayerId() }
        // The count reads 0 until the startup's offers list has arrived; takeIf keeps the await
        // polling until it is positive.
        val unreadOffers = StandIn.await { host.getUnreadOffersCount().takeIf { it > 0 } }
        host.setExtraData(mapOf("tier" to "gold", "visits" to 3))
        host.startCalreren(app)
        // Starting an activity from the application context rather than from an activity needs
        // FLAG_ACTIVITY_NEW_TASK, which the last assertion checks on this intent.
        val started = shadowOf(app).nextStartedActivity
        println("player $playerId, property ${host.getActiveProperty().propertyCode}, unread offers $unreadOffers " +
            "messages ${host.getUnreadMessageCount()}, extra ${host.getExtraData()}, started ${started.component?.className}")
        assertEquals("P-1001", playerId)
        assertEquals("ctaw", host.getActiveProperty().propertyCode.code)
        assertEquals(2, unreadOffers)
        assertEquals(1, host.getUnreadMessageCount())
        // The extra data comes back as a JSON string, so the map's "tier" entry is checked by
        // parsing that string.
        assertEquals("gold", JSONObject(host.getExtraData()!!).getString("tier"))
        assertEquals(JGOMainActivity::class.java.name, started.component?.className)
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    fun reportsAndPushCallbacksReachTheReportQueue() {
        val sdk = StandIn.startApp()
        StandIn.awaitScene(sdk, "home")
        val host = app.jgoSDKDelegate
        // The uploader's queue: it sends these to /v2/report with the stored push token.
        val queued = mutableListOf<JGOReports.ReportParams>()
        // The collector is attached before the delegate calls so that no report they queue is
        // missed. The assertions read the list without waiting, so they rely on each report
        // reaching the sink during its call.
        sdk.reports.reportSink.observeEach { queued.add(it) }
        host.onNewTokenFirebase("fcm-token-7")
        host.logReport("INFO", "report from the host", hashMapOf("origin" to "host-app"))
        host.onDeletedMessagesFirebase()
        queued.forEach { println("queued ${it.event} ${it.level}: ${it.description} ${it.optionalEntries.orEmpty()}") }
        println("push token for the next reports: ${sdk.settings.devicePushToken}")
        // single() requires exactly one queued report that carries the host's "origin" entry.
        val hostReport = queued.single { it.optionalEntries?.get("origin") == "host-app" }
        assertEquals(JGOReportEventType.INFO, hostReport.event)
        assertEquals("report from the host", hostReport.description)
        assertEquals("onNewToken()", queued.first { it.event == JGOReportEventType.PUSH }.description)
        assertEquals("Received deleted messages notification", queued.single { it.level == JGOReports.Level.ERROR }.description)
        assertEquals("fcm-token-7", sdk.settings.devicePushToken)
    }

    @Test
    fun observersReceiveRequestedData() {
        StandIn.awaitScene(StandIn.startApp(), "home")
        val host = app.jgoSDKDelegate
        val events = mutableListOf<JGOSDKEvent>()
        // The observer is added before the data requests, so each getCalrerenData call should
        // produce one event.
        host.addObserver { events.add(it) }
        host.getCalrerenData(JGOSDKDataType.API_KEY)
        host.getCalrerenData(JGOSDKDataType.DEVICE_TOKEN)
        events.forEach { println("${it.type}: ${it.data}") }
        assertEquals(listOf("jgo_get_data", "jgo_get_data"), events.map { it.type })
        // The data is a script call whose argument is the JSON the app's own observer reads.
        val apiKey = JSONObject(events[0].data!!.substring(17, events[0].data!!.length - 2))
        assertEquals(host.getActiveProperty().apiKey, apiKey.getString(JGOSDKDataType.API_KEY.jsonName))
        assertTrue(JSONObject(events[1].data!!.substring(17, events[1].data!!.length - 2)).getString(JGOSDKDataType.DEVICE_TOKEN.jsonName).isNotBlank())
    }
}
