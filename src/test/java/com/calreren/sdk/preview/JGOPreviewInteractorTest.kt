/*
 * Drives the whole app through StandIn to check preview links. Once the home scene has loaded, the
 * test opens an inspect link whose data parameter carries an edited copy of the home scene JSON.
 * It then polls the current scene's text boxes until the edited welcome text appears. The current
 * scene must still report the home template id.
 */
package com.calreren.sdk.preview

import com.calreren.app.ShadowAppStart
import com.calreren.app.ShadowEncryptedSharedPreferences
import com.calreren.app.ShadowMMKV
import com.calreren.app.ShadowMasterKeys
import com.calreren.app.StandIn
import com.calreren.sdk.box.JGOTextBox
import java.io.File
import java.net.URLEncoder
import java.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** An `inspect` link carrying a scene in `data` shows that scene in place of the template it names. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class, ShadowMasterKeys::class, ShadowEncryptedSharedPreferences::class, ShadowAppStart::class])
class JGOPreviewInteractorTest {
    @Test
    fun previewLinkShowsTheEditedScene() {
        val sdk = StandIn.startApp()
        StandIn.awaitScene(sdk, "home")
        // An editor's draft of the stand-in's home scene.
        val draft = File("stubs/content-server/content/scenes/home.json").readText()
            .replace("Welcome to Sample Resort", "Welcome (draft)")
        // The draft is Base64-encoded and then URL-encoded, because Base64 output can contain '+',
        // '/' and '=', which would otherwise be read as query syntax.
        val data = URLEncoder.encode(Base64.getEncoder().encodeToString(draft.toByteArray()), "UTF-8")
        StandIn.openLink("ctaw://open?inspect=home&data=$data")
        val texts = { sdk.sceneRoot.currentScene!!.rootBox.tree.mapNotNull { (it as? JGOTextBox)?.text?.currentValue }.toList() }
        StandIn.await { texts().takeIf { "Welcome (draft)" in it } }
        println("previewed ${sdk.sceneRoot.currentScene?.templateId}: ${texts()}")
        assertEquals("home", sdk.sceneRoot.currentScene?.templateId?.value)
    }
}
