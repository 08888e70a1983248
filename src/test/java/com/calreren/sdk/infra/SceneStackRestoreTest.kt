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
import org.robolectric.annotation.Config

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
}
