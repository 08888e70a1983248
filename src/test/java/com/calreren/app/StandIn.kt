package com.calreren.app

import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.calreren.sdk.actiondata.ActionParams
import com.calreren.sdk.actiondata.JGOCauseType
import com.calreren.sdk.android.ui.JGOMainActivity
import com.calreren.sdk.actiondata.JGOADReplaceRootScene
import com.calreren.sdk.box.JGOScene
import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.box.params.SceneData2
import com.calreren.sdk.infra.AppRuntime
import com.calreren.sdk.infra.JGOSDKDelegate2
import com.calreren.sdk.network.models.JGOActionModel
import java.io.File
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.Socket
import java.net.URL
import java.time.Duration
import kotlinx.coroutines.Job
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

/**
 * The content-server stand-in (stubs/content-server/server.py) and the map-server stand-in
 * (stubs/map-server/server.py), each started once per test class loader, and
 * the app started against them from its launcher activity. Tests that start the app run with
 * @Config(shadows = [ShadowMMKV::class, ShadowMasterKeys::class, ShadowEncryptedSharedPreferences::class, ShadowAppStart::class]).
 */
object StandIn {
    val url: String by lazy { start("stubs/content-server/server.py") }
    val mapUrl: String by lazy { start("stubs/map-server/server.py") }

    private fun start(path: String): String {
        val port = ServerSocket(0).use { it.localPort }
        val script = File(System.getProperty("user.dir"), path)
        val server = ProcessBuilder("python3", script.path, "$port").inheritIO().start()
        Runtime.getRuntime().addShutdownHook(Thread { server.destroy() })
        repeat(100) { if (runCatching { Socket("127.0.0.1", port).close() }.isSuccess) return "http://127.0.0.1:$port"; Thread.sleep(100) }
        error("$path did not start")
    }

    /** The stand-in's test controls: GET /_records, POST /_variables, /_fail, /_headers, /_reset. */
    fun control(path: String, json: String? = null): String =
        (URL(url + path).openConnection() as HttpURLConnection).run {
            if (json != null) { requestMethod = "POST"; doOutput = true; outputStream.use { it.write(json.toByteArray()) } }
            inputStream.bufferedReader().readText()
        }

    /** What the stand-in recorded under [kind] ("requests", "submits", "triggers", "uploads" or "reports"), oldest first. */
    fun records(kind: String): List<JsonObject> =
        Json.parseToJsonElement(control("/_records")).jsonObject[kind]!!.jsonArray.map { it.jsonObject }

    /** The main activity of the last [startApp]. */
    lateinit var main: ActivityController<JGOMainActivity>

    /**
     * Starts the app on the stand-in as a device would (its server setting kept by ShadowAppStart): launcher activity (with [launch], e.g. a
     * notification's tap), main activity. [visible] composes the main activity's content, which binds the dialog renderer.
     */
    fun startApp(visible: Boolean = false, launch: Intent? = null): AppRuntime {
        val sdk = JGOSDKDelegate2.getConfig()
        val launcher = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        val start = shadowOf(launcher).nextStartedActivity
        // Not made visible unless asked: Compose's frame loop would keep the paused main looper from idling.
        main = Robolectric.buildActivity(JGOMainActivity::class.java, start).create().start().postCreate(null).resume()
        if (visible) main.visible()
        return sdk
    }

    /** Opens [link] as a device does: the launcher activity hands it to the running main activity. */
    fun openLink(link: String) {
        val launcher = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()
        main.newIntent(shadowOf(launcher).nextStartedActivity)
    }

    /** Runs the main looper (and the app's background work) until [what] gives a value, for at most 60 s (CI machines are slower). */
    fun <T : Any> await(what: () -> T?): T {
        repeat(1200) {
            what()?.let { return it }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
        return what() ?: error("timed out")
    }

    /** Queues an action model (its type, then its params) on the current scene's root, as a press does. */
    fun enqueue(sdk: AppRuntime, vararg model: Any?): Job = JGOActionModel(model.toList()).let {
        sdk.actionQueue.enqueue(ActionParams(sdk.sceneRoot.currentScene!!.rootBox, it, JGOCauseType.CT_BUTTON_PRESS, it.actionType()!!)).getScope
    }

    /** Runs an action model through the action queue until it ends. */
    fun dispatch(sdk: AppRuntime, vararg model: Any?) {
        val run = enqueue(sdk, *model)
        await { run.takeIf { it.isCompleted } }
    }

    fun awaitScene(sdk: AppRuntime, id: String): JGOScene =
        await { sdk.sceneRoot.currentScene?.takeIf { it.templateId.value == id } }

    /** [awaitScene] once the same scene has stayed shown for 2 s (the start's startup requests are done). */
    fun awaitSteadyScene(sdk: AppRuntime, id: String): JGOScene {
        var seen: JGOScene? = null
        var since = 0L
        return await {
            val scene = sdk.sceneRoot.currentScene?.takeIf { it.templateId.value == id }
            if (scene !== seen) { seen = scene; since = System.currentTimeMillis() }
            scene?.takeIf { System.currentTimeMillis() - since > 2000 }
        }
    }

    /** Opens scene [id] as a REPLACE_ROOT_SCENE action through the app's action queue. */
    fun openScene(sdk: AppRuntime, id: String): JGOScene {
        sdk.actionQueue.dispatch(JGOADReplaceRootScene(JGOCauseType.CT_BUTTON_PRESS, SceneData2(JGOSceneId.parseOrNull(id), null, null, null)))
        return awaitScene(sdk, id)
    }
}
