package com.calreren.sdk.actiondata

import android.content.Intent
import android.provider.Settings
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.calreren.app.ShadowAppStart
import com.calreren.app.ShadowEncryptedSharedPreferences
import com.calreren.app.ShadowMMKV
import com.calreren.app.ShadowMasterKeys
import com.calreren.app.StandIn
import com.calreren.sdk.box.JGOScene
import com.calreren.sdk.infra.AppRuntime
import com.calreren.sdk.network.models.JGOActionModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import com.calreren.sdk.integration.awaitDialog
import com.calreren.sdk.integration.awaitReport
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Opens the stand-in's "actions" scene from home through the action queue, as a press on home would. */
internal fun openActionsScene(): Pair<AppRuntime, JGOScene> {
    // The app is made visible so the dialog renderer is bound; the chooser and message dialogs of
    // these tests need it.
    val sdk = StandIn.startApp(visible = true)
    // Waiting for a steady home lets the startup's requests end before the root scene is replaced.
    val home = StandIn.awaitSteadyScene(sdk, "home")
    sdk.actionQueue.enqueue(
        ActionParams(home.rootBox, JGOActionModel(listOf("REPLACE_ROOT_SCENE", "actions")), JGOCauseType.CT_BUTTON_PRESS, JGOActionType.REPLACE_ROOT_SCENE),
    )
    return sdk to StandIn.awaitScene(sdk, "actions")
}

/**
 * first() throws NoSuchElementException if no box in the tree has the id; if several boxes share
 * it, only the first is pressed.
 */
internal fun JGOScene.press(id: String) = rootBox.tree.first { it.boxId() == id }.onPress()

/** Presses box [id] and waits for the dialog that press shows (one shown before it doesn't count). */
internal fun JGOScene.pressForDialog(id: String): AlertDialog {
    val before = ShadowDialog.getLatestDialog()
    press(id)
    return awaitDialog(before)
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class, ShadowMasterKeys::class, ShadowEncryptedSharedPreferences::class, ShadowAppStart::class])
class ExternalActionsTest {
    private val app = shadowOf(RuntimeEnvironment.getApplication())

    private fun intentOf(scene: JGOScene, id: String): Intent {
        // Drains every queued started intent, so the await below returns the one this press
        // starts.
        while (app.nextStartedActivity != null) Unit
        scene.press(id)
        return StandIn.await { app.nextStartedActivity }
    }

    @Test
    fun pressesLaunchTheSystemIntents() {
        val (_, scene) = openActionsScene()
        val web = intentOf(scene, "web")
        // The mail press starts a chooser; its EXTRA_INTENT holds the SENDTO intent checked below,
        // and !! fails the test if it is absent.
        val mail = intentOf(scene, "mail").getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val call = intentOf(scene, "call")
        val sms = intentOf(scene, "sms")
        val map = intentOf(scene, "map")
        val settings = intentOf(scene, "settings")
        // SHARE with a title offers its own chooser; picking Email sends the title as subject.
        val chooser = scene.pressForDialog("share")
        // Finds the chooser row whose text is "Email"; first() throws if the chooser lists no such
        // entry.
        val email = (0 until chooser.listView.adapter.count).first { chooser.listView.adapter.getItem(it).toString() == "Email" }
        chooser.listView.performItemClick(null, email, 0)
        // Picking the row starts the share intent, which the await collects from the shadow
        // application.
        val share = StandIn.await { app.nextStartedActivity }
        println("intents: ${listOf(web, mail, call, sms, map, settings, share).map { "${it.action} ${it.data ?: it.getStringExtra(Intent.EXTRA_SUBJECT)}" }}")
        assertEquals(Intent.ACTION_VIEW to "https://resort.example/spa", web.action to web.dataString)
        // The subject and body are URL-encoded in the mailto URI, so "Booking request" appears as
        // Booking%20request.
        assertEquals(Intent.ACTION_SENDTO to "mailto:desk@resort.example?subject=Booking%20request&body=Hello", mail.action to mail.dataString)
        assertEquals(Intent.ACTION_DIAL to "tel:555-0100", call.action to call.dataString)
        // The number in the smsto URI appears with its hyphen removed: 555-0100 becomes 5550100.
        assertEquals("smsto:5550100" to "Table for two", sms.dataString to sms.getStringExtra("sms_body"))
        assertEquals("geo" to "Sample Resort", map.data!!.scheme to map.data!!.getQueryParameter("q"))
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS to "package:${RuntimeEnvironment.getApplication().packageName}", settings.action to settings.dataString)
        assertEquals(Intent.ACTION_SEND to "Sample Resort", share.action to share.getStringExtra(Intent.EXTRA_SUBJECT))
    }

    @Test
    fun numberThatCannotBeDialled() {
        val (_, scene) = openActionsScene()
        while (app.nextStartedActivity != null) Unit
        // With no phone app on the device, the user is told so.
        app.checkActivities(true)
        val dialog = scene.pressForDialog("call")
        val message = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()
        app.checkActivities(false)
        // The queue runs one action at a time: the message's action ends once the user closes it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // A blank number is reported and not dialled.
        scene.press("nocall")
        val report = awaitReport("TEL") { it["description"].toString().contains("number is invalid") }
        // The blank number must start nothing, so the next started activity stays null.
        assertNull(app.nextStartedActivity)
        println("report: ${report["level"]} ${report["description"]}; no dialler: \"$message\"")
        assertEquals("ERROR", report["level"]!!.jsonPrimitive.content)
        assertEquals("Sorry, we're unable to open your phone app.", message)
    }
}
