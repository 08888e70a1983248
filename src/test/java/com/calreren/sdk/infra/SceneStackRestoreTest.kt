package com.calreren.sdk.infra

import com.calreren.app.JGOApplication
import com.calreren.app.ShadowAppStart
import com.calreren.app.ShadowEncryptedSharedPreferences
import com.calreren.app.ShadowMMKV
import com.calreren.app.ShadowMasterKeys
import com.calreren.app.StandIn
import com.calreren.sdk.android.ui.JGOMainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.os.Looper
import java.time.Duration

/** The scene stack is stored as the user navigates; a new runtime over the same settings shows it again. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class, ShadowMasterKeys::class, ShadowEncryptedSharedPreferences::class, ShadowAppStart::class])
class SceneStackRestoreTest {
    @Test
    fun restartRestoresTheSceneStack() {
        val first = StandIn.startApp()
        StandIn.awaitSteadyScene(first, "home").rootBox.tree.first { it.id == "more" }.onPress()
        StandIn.awaitScene(first, "footer")
        // The user leaves the app; later the process is started again: the app's init builds a new
        // runtime over the stored settings, then its main activity starts.
        StandIn.main.pause().stop()
        val app = RuntimeEnvironment.getApplication() as JGOApplication
        app.init(first.app, null, null, null, true)
        val restarted = JGOSDKDelegate2.getConfig()
        Robolectric.buildActivity(JGOMainActivity::class.java, app.jgoSDKDelegate.getStartIntent())
            .create().start().postCreate(null).resume()
        val shown = StandIn.awaitScene(restarted, "footer")
        val stack = restarted.sceneStack.stackItems.map { it.sceneId?.value }
        println("restored stack $stack, showing ${shown.templateId}")
        assertEquals(listOf("home", "footer"), stack)
    }

    @Test
    fun homeSceneAfterTheReturnTimeoutOnly() {
        val sdk = StandIn.startApp()
        StandIn.awaitSteadyScene(sdk, "home").rootBox.tree.first { it.id == "more" }.onPress()
        StandIn.awaitScene(sdk, "footer")
        // The user leaves the app for [seconds]; the stand-in's startup sets returnTimeout to 300.
        fun leaveFor(seconds: Long): String? {
            StandIn.main.pause().stop()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
            StandIn.main.restart().resume()
            return StandIn.awaitSteadyScene(sdk, if (seconds > 300) "home" else "footer").templateId.value
        }
        val soon = leaveFor(60)
        val late = leaveFor(400)
        println("back after 60 s: $soon; after 400 s: $late")
        assertEquals(listOf("footer", "home"), listOf(soon, late))
    }
}
