package com.calreren.app

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import com.calreren.sdk.box.JGOTextBox
import com.calreren.sdk.infra.JGOSDKDelegate2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class, ShadowMasterKeys::class, ShadowEncryptedSharedPreferences::class, ShadowAppStart::class])
class AppStartTest {
    @get:Rule
    val compose = createEmptyComposeRule()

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

    @Test
    fun startSceneDrawsTheRowsOfItsNonScrollingReplicator() {
        // The start has shown its home scene before the user opens the app, so the scene is started before it is drawn.
        StandIn.awaitScene(JGOSDKDelegate2.getConfig(), "home")
        StandIn.awaitSteadyScene(StandIn.startApp(visible = true), "home")
        val rows = listOf("Ocean Suite", "Garden Room", "Loft 7").map { compose.onNodeWithText(it).assertIsDisplayed().getBoundsInRoot() }
        println("home scene rooms: $rows")
        assertEquals(listOf(20f, 20f, 20f), rows.map { (it.bottom - it.top).value })
    }

    @Test
    fun freshInstallResolvesItsPropertyHost() {
        // No site picked in the internal settings yet: a request without a server key goes to the app's property.
        val sdk = JGOSDKDelegate2.getConfig()
        assertTrue(sdk.urlResolver.resolveUrl(null).endsWith("://ctaw.calreren.com"))
    }
}
