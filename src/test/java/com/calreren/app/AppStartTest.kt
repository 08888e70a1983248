package com.calreren.app

import com.calreren.sdk.box.JGOTextBox
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class, ShadowMasterKeys::class, ShadowEncryptedSharedPreferences::class, ShadowAppStart::class])
class AppStartTest {
    @Test
    fun startReachesHomeScene() {
        // The app (com.calreren.app.JGOApplication, from the manifest) is started by Robolectric;
        // the server setting is the one UrlResolver resolves.
        org.robolectric.shadows.ShadowLog.stream = System.out
        val sdk = StandIn.startApp()
        val scene = StandIn.awaitScene(sdk, "home")
        val texts = scene.rootBox.tree.mapNotNull { (it as? JGOTextBox)?.text?.currentValue }.toList()
        println("home scene ${scene.templateId}: $texts")
        assertEquals("home", scene.templateId.value)
    }
}
