package com.calreren.sdk.actiondata

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.aboutlibraries.R
import com.mikepenz.aboutlibraries.ui.LibsActivity
import com.calreren.app.ShadowAppStart
import com.calreren.app.ShadowEncryptedSharedPreferences
import com.calreren.app.ShadowMMKV
import com.calreren.app.ShadowMasterKeys
import com.calreren.app.StandIn
import com.calreren.sdk.monitor.JGOVariableValueType
import com.calreren.sdk.util.observeEach
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class, ShadowMasterKeys::class, ShadowEncryptedSharedPreferences::class, ShadowAppStart::class])
class SceneActionsTest {
    @Test
    fun replaceRootSceneStacksAndBackPops() {
        val (sdk, scene) = openActionsScene()
        // The lambda rereads the stack on every call, so StandIn.await can poll it.
        val stack = { sdk.sceneStack.stackItems.map { it.sceneId?.value } }
        scene.press("detail")
        val detail = StandIn.awaitScene(sdk, "detail")
        // Seeing the scene is not enough, so the stack is polled until "detail" is on top; the
        // expected stack is home, actions, detail.
        val pushed = StandIn.await { stack().takeIf { it.last() == "detail" } }
        detail.press("back")
        StandIn.awaitScene(sdk, "actions")
        // Back pops the top entry, which leaves home, actions.
        val popped = StandIn.await { stack().takeIf { it.last() == "actions" } }
        println("stack after push: $pushed, after back: $popped")
        assertEquals(listOf("home", "actions", "detail"), pushed)
        assertEquals(listOf("home", "actions"), popped)
    }

    @Test
    fun setVariableAndSubmitForm() {
        val (sdk, scene) = openActionsScene()
        scene.press("setvar")
        val favourite = StandIn.await { sdk.variables.getVariable("favourite")?.value }
        scene.press("send")
        val submit = StandIn.await {
            StandIn.records("submits").lastOrNull()
        }
        // The record's "fields" value is a string holding JSON, so it is parsed a second time to
        // reach "email".
        val fields = Json.parseToJsonElement(submit["fields"]!!.jsonPrimitive.content).jsonObject
        println("favourite=$favourite, submitted $submit")
        assertEquals("spa", favourite)
        assertEquals("signup" to "guest@resort.example", submit["id"]!!.jsonPrimitive.content to fields["email"]!!.jsonPrimitive.content)
    }

    @Test
    fun showMessageAndLicencesScreen() {
        val (_, scene) = openActionsScene()
        val dialog = scene.pressForDialog("message")
        val text = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()
        dialog.dismiss()
        scene.press("licences")
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // nextStartedActivity removes each intent it returns, so intents whose class name lacks
        // "Libs" are consumed and skipped while polling.
        val licences = StandIn.await { app.nextStartedActivity?.takeIf { it.component?.className?.contains("Libs") == true } }
        // The screen lists the app's libraries from R.raw.aboutlibraries, each with its licences.
        val list = Robolectric.buildActivity(LibsActivity::class.java, licences).setup().get().requireViewById<RecyclerView>(R.id.cardListView)
        val listed = StandIn.await {
            // More than one item means the list has loaded past a single row; until then the block
            // returns null and the await keeps polling.
            val adapter = list.adapter?.takeIf { it.itemCount > 1 } ?: return@await null
            // Each row as the list binds it: the library's name and its licences.
            (0 until adapter.itemCount).map { adapter.createViewHolder(list, adapter.getItemViewType(it)).apply { adapter.bindViewHolder(this, it) }.itemView }
                .filter { it.findViewById<TextView>(R.id.libraryName) != null }
                .associate { it.requireViewById<TextView>(R.id.libraryName).text.toString() to it.requireViewById<TextView>(R.id.libraryLicense).text.toString() }
        }
        println("message \"$text\", licences ${licences.component}: ${listed.size} libraries, e.g. ${listed.filterKeys { "Bugsnag" in it || "coroutines" in it }}")
        assertEquals("Your table is booked", text)
        assertEquals("MIT", listed["Bugsnag Android"])
        assertEquals("The Apache Software License, Version 2.0", listed["kotlinx-coroutines-core"])
    }

    @Test
    fun documentUploadEndsInSuccess() {
        val (sdk, _) = openActionsScene()
        // The data URI's full string is also the key of this upload's entry in the
        // span_document_uploads variable.
        val file = "data:image/png;filename=licence.png;base64,aGVsbG8="
        StandIn.dispatch(sdk, "SPAN_DOCUMENT_UPLOAD", 2, file, mapOf("spanURL" to "${StandIn.url}/v2/upload", "payload" to mapOf("GuestId" to "42")))
        val status = StandIn.await {
            ((sdk.variables.getVariable("span_document_uploads")?.value as? Map<*, *>)?.get(file) as? Map<*, *>)?.takeIf { it["status"] != "started" }
        }
        val upload = StandIn.records("uploads").last()
        println("upload status $status; the stand-in received $upload")
        assertEquals(mapOf("status" to "success"), status)
        assertEquals("42", upload["GuestId"]!!.jsonPrimitive.content)
    }

    @Test
    fun logoutClearsSessionAndAccount() {
        val (sdk, scene) = openActionsScene()
        // The session key, variables and points are set before the press, so the assertions can
        // show that logout cleared each of them.
        sdk.settings.userSessionKey = "session-123456"
        val patron = sdk.variables.createVariable("patronId", JGOVariableValueType.StringType, "P42", true)
        val unread = sdk.variables.createVariable("offers_unread_count", JGOVariableValueType.NumberType, 3.0, true)
        val points = sdk.variableMonitor.getVariable("points")!!.apply { updateValue(120, true) }
        var loggedOut: Boolean? = null
        // loggedOut is set only when loggedOutView emits, so the await below returns once logout
        // has emitted it.
        sdk.session.loggedOutView.observeEach { loggedOut = true }
        scene.press("logout")
        StandIn.await { loggedOut }
        println("after logout: session=${sdk.settings.userSessionKey}, patronId=${patron.value}, points=${points.value}, offers_unread_count=${unread.value}")
        assertNull(sdk.settings.userSessionKey)
        assertNull(patron.value)
        assertNull(points.value)
        // The unread count is reset to 0 rather than cleared to null, so it is compared as a
        // number.
        assertEquals(0, (unread.value as Number).toInt())
    }
}
