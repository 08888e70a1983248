/*
 * Starts the whole app against the content server and checks its server side end to end: variables
 * fetched and then pushed live, report batches, the handling of 503 and 403 answers, and control
 * headers that set the patron id, the reset key and a forced upgrade scene. Server state is set
 * and read through StandIn.control and StandIn.records, and reset() clears it after each test.
 */
package com.calreren.sdk.network

import com.calreren.app.ShadowAppStart
import com.calreren.app.ShadowEncryptedSharedPreferences
import com.calreren.app.ShadowMMKV
import com.calreren.app.ShadowMasterKeys
import com.calreren.app.StandIn
import com.calreren.sdk.box.JGOTextBox
import com.calreren.sdk.util.observeEach
import android.widget.TextView
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The running app's server side against the content-server stand-in: variables, reports, failures, control headers. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class, ShadowMasterKeys::class, ShadowEncryptedSharedPreferences::class, ShadowAppStart::class])
class JGONetworkQueueAppTest {
    @After
    fun reset() {
        StandIn.control("/_reset", "{}")
    }

    @Test
    fun variablesFetchedThenUpdatedLive() {
        StandIn.control("/_variables", """{"points": 7}""")
        val sdk = StandIn.startApp()
        val home = StandIn.awaitScene(sdk, "home").rootBox.tree
        // Finds the home scene's text box whose model id is points and keeps its text holder,
        // whose currentValue is polled below.
        val text = home.filterIsInstance<JGOTextBox>().first { it.params.model.id == "points" }.text
        // The box must show "Points: 7", the value set on the server before start.
        val fetched = StandIn.await { text.currentValue?.takeIf { it == "Points: 7" } }
        // The fetch must have gone through /v2/variables, checked in the raw records text.
        assertTrue("/v2/variables" in StandIn.control("/_records"))
        // The home scene's timer (1 s) fires its SSE action once the scene is shown: live values come over /v2/events.
        StandIn.control("/_variables", """{"points": 42}""")
        val live = StandIn.await { text.currentValue?.takeIf { it == "Points: 42" } }
        println("fetched '$fetched', then live '$live'")
    }

    @Test
    fun reportBatchReachesServer() {
        StandIn.awaitScene(StandIn.startApp(), "home")
        // The start's reports may come in more than one batch; after the first, the next goes when the user leaves the app.
        StandIn.main.pause().stop()
        val events = StandIn.await {
            // Each event is taken as JSON text with its quotes, so the names are matched quoted.
            StandIn.records("reports").map { it["event"].toString() }.takeIf { "\"APP_START\"" in it && "\"SCENE_CHANGE\"" in it }
        }
        println("reports: $events")
    }

    @Test
    fun serverFailuresHandledAsTheCodeSays() {
        // Dialogs are drawn once the main activity is on screen.
        val sdk = StandIn.startApp(visible = true)
        StandIn.awaitScene(sdk, "home")
        StandIn.control("/_fail", """{"status": 503, "path": "variables"}""")
        // The request runs in the app's background scope, and runCatching keeps its failure from
        // escaping the launched coroutine.
        sdk.executor.backgroundScope.launch { runCatching { sdk.networkQueue.makeVariablesRequest(arrayListOf("points")) } }
        // Waits for the message view of the newest dialog, which the 503 answer brings up.
        val dialog = StandIn.await { ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message) }
        println("503 dialog: ${dialog.text}")
        assertTrue(dialog.text.startsWith("Service Unavailable."))
        StandIn.control("/_fail", """{"status": 403, "path": "variables"}""")
        var loggedOut = false
        // The flag is set by any emission from loggedOutView.
        sdk.session.loggedOutView.observeEach { loggedOut = true }
        sdk.executor.backgroundScope.launch { runCatching { sdk.networkQueue.makeVariablesRequest(arrayListOf("points")) } }
        // A 403 on variables logs the session out and sends a report whose description holds "403:
        // "; the regex takes that description from the records.
        StandIn.await { loggedOut.takeIf { it } }
        val logout = StandIn.await { Regex(""""description": "([^"]*403: [^"]*)"""").find(StandIn.control("/_records")) }
        println("403 logout report: ${logout.groupValues[1]}")
    }

    @Test
    fun serverControlHeadersApplied() {
        val sdk = StandIn.startApp()
        StandIn.awaitScene(sdk, "home")
        // The next response carries these headers: a patron id, a reset key, and a minimum Android
        // version of 10.0 with footer as the scene to force.
        StandIn.control("/_headers", """{"x-calreren-patron-id": "P-77", "x-calreren-reset": "r2",
            "x-calreren-minimum-android-version": "10.0", "x-calreren-force-upgrade-scene": "footer"}""")
        sdk.executor.backgroundScope.launch { sdk.networkQueue.makeVariablesRequest(arrayListOf("points")) }
        // The forced upgrade shows the scene named in the header, so the wait is for footer.
        val upgrade = StandIn.awaitScene(sdk, "footer")
        val texts = upgrade.rootBox.tree.mapNotNull { (it as? JGOTextBox)?.text?.currentValue }.toList()
        println("patron ${sdk.settings.patronIdOrEmpty}, reset ${sdk.settings.lastResetKey}, upgrade scene ${upgrade.templateId}: $texts")
        // Patron id and reset key are stored in the settings from the response headers.
        assertEquals("P-77", sdk.settings.patronIdOrEmpty)
        assertEquals("r2", sdk.settings.lastResetKey)
    }
}
