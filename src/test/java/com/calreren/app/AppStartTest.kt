package com.calreren.app

import android.os.Looper
import com.calreren.sdk.android.ui.JGOMainActivity
import com.calreren.sdk.box.JGOTextBox
import com.calreren.sdk.infra.JGOSDKDelegate2
import java.net.ServerSocket
import java.time.Duration
import java.net.Socket
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class, ShadowMasterKeys::class, ShadowEncryptedSharedPreferences::class, ShadowAppStart::class])
class AppStartTest {
    companion object {
        private var server: Process? = null
        private var serverUrl = ""

        @BeforeClass
        @JvmStatic
        fun startServer() {
            val port = ServerSocket(0).use { it.localPort }
            server = ProcessBuilder("python3", "stubs/content-server/server.py", "$port").inheritIO().start()
            serverUrl = "http://127.0.0.1:$port"
            repeat(100) {
                if (runCatching { Socket("127.0.0.1", port).close() }.isSuccess) return
                Thread.sleep(100)
            }
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server?.destroy()
        }
    }

    @Test
    fun startReachesHomeScene() {
        // The app (com.calreren.app.JGOApplication, from the manifest) is started by Robolectric;
        // the server setting is the one UrlResolver resolves.
        org.robolectric.shadows.ShadowLog.stream = System.out
        val sdk = JGOSDKDelegate2.getConfig()
        sdk.settings.setPassword(serverUrl)
        sdk.lifecycle.restartApp()

        val launcher = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val start = shadowOf(launcher).nextStartedActivity
        // Not made visible: Compose's frame loop would keep the paused main looper from idling.
        Robolectric.buildActivity(JGOMainActivity::class.java, start).create().start().postCreate(null).resume()

        var scene = sdk.sceneRoot.currentScene
        repeat(400) {
            if (scene != null) return@repeat
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
            scene = sdk.sceneRoot.currentScene
        }
        val texts = scene!!.rootBox.tree.mapNotNull { (it as? JGOTextBox)?.text?.currentValue }.toList()
        println("home scene ${scene!!.templateId}: $texts")
        assertEquals("home", scene!!.templateId.value)
    }
}
