package com.calreren.sdk.integration

import android.app.Dialog
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.calreren.app.StandIn
import com.calreren.sdk.infra.AppRuntime
import com.calreren.sdk.infra.JGOAggregateExtension
import kotlinx.coroutines.Job
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Starts the app on the stand-in, on screen (so dialogs show), and waits for its home scene (the property's globals are set by then). */
internal fun startAtHome(): AppRuntime = StandIn.startApp(visible = true).also { StandIn.awaitScene(it, "home") }

/** Puts an action model on the app's action queue, as a press on the current scene would. */
internal fun AppRuntime.dispatch(vararg args: Any?): Job = StandIn.enqueue(this, *args)

/** Dispatches an action model and waits until it has run. */
internal fun AppRuntime.run(vararg args: Any?) = StandIn.dispatch(this, *args)

/** The extension of type T that the app's loader created. */
internal inline fun <reified T> AppRuntime.loaded(): T = (extension as JGOAggregateExtension).extensions.filterIsInstance<T>().single()

/** Waits for a showing alert dialog other than [previous]. */
internal fun awaitDialog(previous: Dialog? = null): AlertDialog =
    StandIn.await { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it !== previous && it.isShowing } }

internal val AlertDialog.message: String get() = findViewById<TextView>(android.R.id.message)?.text.toString()

internal fun AlertDialog.press(which: Int) {
    getButton(which).performClick()
}

/** Waits for the stand-in to receive a report of [event] that [matches]. */
internal fun awaitReport(event: String, matches: (JsonObject) -> Boolean = { true }): JsonObject {
    fun received() = StandIn.records("reports").firstOrNull { it["event"]?.jsonPrimitive?.content == event && matches(it) }
    repeat(100) {
        received()?.let { return it }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(50)
    }
    // A report queued while a batch is in flight waits for the next one; the app sends it when its view stops.
    StandIn.main.pause().stop()
    return StandIn.await { received() }
}
