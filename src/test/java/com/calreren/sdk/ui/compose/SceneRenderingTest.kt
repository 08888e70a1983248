/*
 * Renders small scenes through SceneFixture and JGOLayer inside a Robolectric activity and drives
 * them with the Compose test rule. Each test wraps its boxes in a full-size root box and shows it.
 * It then checks what is displayed, where it is laid out, and what presses, text input, swipes or
 * variable changes do. Form submission goes to StandIn's url, set as the runtime's server. The
 * requests StandIn received are read back from its /_records control path.
 */
package com.calreren.sdk.ui.compose

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.onParent
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import com.calreren.app.ShadowAppStart
import com.calreren.app.ShadowEncryptedSharedPreferences
import com.calreren.app.ShadowMMKV
import com.calreren.app.ShadowMasterKeys
import com.calreren.app.StandIn
import com.calreren.sdk.box.JGOPagerBox
import com.calreren.sdk.box.JGOTextBox
import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.ui.SceneFixture
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Scenes parsed from JSON, built by the app's boxes and drawn by its Compose layers (JGOLayer). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [ShadowMMKV::class, ShadowMasterKeys::class, ShadowEncryptedSharedPreferences::class, ShadowAppStart::class])
class SceneRenderingTest {
    /**
     * createEmptyComposeRule starts no activity itself; show builds one and sets its content, and
     * the rule then finds whatever Compose hierarchy that activity holds.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * The root box fills the 360 by 640 root layout that SceneFixture sets up, and children are
     * placed by their own top offsets. variables defaults to an empty object, so scenes without
     * scene variables still parse.
     */
    private fun show(boxes: String, variables: String = "{}") =
        SceneFixture("""{"id": "1", "root_box": {"type": "box", "width": "100%", "height": "100%", "children": [$boxes]}, "variables": $variables}""").also {
            // An activity the manifest does not declare: built directly rather than through an intent.
            Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
                .setContent { JGOLayer(it.scene.rootBox.asVisualNode()!!) }
            // Lets the first composition and layout finish so the assertions that follow see drawn
            // nodes.
            compose.waitForIdle()
        }

    @Test
    fun drawsTextImageAndAButtonWhosePressRunsItsAction() {
        show(
            """{"type": "text", "width": 360, "height": 40, "text": "Hello"},
               {"type": "image", "top": 40, "width": 100, "height": 100, "imageSource": "http://127.0.0.1:9/hero.png"},
               {"type": "box", "top": 150, "width": 200, "height": 50, "pressable": true, "onPress": ["SET_VARIABLE", "env", "pressed", "yes"],
                "children": [{"type": "text", "width": 200, "height": 50, "text": "^'Pressed: ' + env.vars.pressed"}]}""",
        )
        compose.onNodeWithText("Hello").assertIsDisplayed()
        // The image has no description, so it is matched by the empty content description. Its
        // bounds follow from its JSON: left 0, top 40, right 0 + 100 = 100, bottom 40 + 100 = 140.
        val image = compose.onNodeWithContentDescription("").assertIsDisplayed().getBoundsInRoot()
        // The press runs SET_VARIABLE on env's pressed variable, which SceneFixture created as
        // "no". The text expression then evaluates to "Pressed: yes" only after a recomposition,
        // hence the waitUntil below.
        compose.onNodeWithText("Pressed: no").performClick()
        compose.waitUntil(5000) { compose.onAllNodesWithText("Pressed: yes").fetchSemanticsNodes().isNotEmpty() }
        println("shown: Hello, image at $image, after the press: Pressed: yes")
        assertEquals(listOf(0f, 40f, 100f, 140f), with(image) { listOf(left.value, top.value, right.value, bottom.value) })
    }

    @Test
    fun textFieldInputIsSubmittedWithItsForm() {
        val fixture = show(
            """{"type": "textfield", "width": 300, "height": 40, "formId": "signup", "formFieldId": "email", "placeholder": "Email"},
               {"type": "submitbutton", "top": 50, "width": 200, "height": 50, "formId": "signup", "pressable": true, "onPress": ["SUBMIT_FORM"],
                "children": [{"type": "text", "width": 200, "height": 50, "text": "Send"}]}""",
        )
        // The server is set after the scene is built but before the submit press, so the form is
        // sent to StandIn's url.
        fixture.runtime.settings.setServer(StandIn.url)
        compose.onNode(hasSetTextAction()).performTextInput("ada@example.com")
        compose.onNodeWithText("Send").performClick()
        // Polls the records until a submit holding the typed address appears, keeping only the
        // text before the "triggers" key so the comparison covers just the submits part.
        val submits = StandIn.await { StandIn.control("/_records").substringBefore("\"triggers\"").takeIf { "ada@example.com" in it } }
        println("stand-in received: $submits")
        assertEquals("""{"submits": [{"id": "signup", "fields": "{\"email\":\"ada@example.com\"}"}], """, submits)
    }

    @Test
    fun drawsAPagerAndAReplicatorOverAListVariable() {
        val fixture = show(
            """{"type": "carousel", "width": 300, "height": 60, "children": [
                 {"type": "text", "width": 300, "height": 60, "text": "Page one"},
                 {"type": "text", "width": 300, "height": 60, "text": "Page two"}]},
               {"type": "nonscrollingreplicator", "top": 70, "width": 300, "height": 120, "replicationData": "^scene.vars.items",
                "replicationTemplate": "^item", "children": [{"type": "text", "debugName": "item", "width": 300, "height": 30, "text": "^replicantData"}]}""",
            """{"items": {"type": "OBJECT", "defaultValue": ["Alpha", "Beta", "Gamma"]}}""",
        )
        // onEach asserts that each text is displayed and still returns the list, which is kept for
        // the printout.
        val shown = listOf("Page one", "Alpha", "Beta", "Gamma").onEach { compose.onNodeWithText(it).assertIsDisplayed() }
        val replicator = fixture.scene.rootBox.childBoxes[1]
        // Replicated items stack by their 30-point height: Alpha at 0, Beta at 30, Gamma at 60, as
        // asserted below.
        val tops = replicator.children(JGOExpressionContext.EMPTY).map { it.sizeAttributes.top.currentValue }.toList()
        // A swipe turns the page; a new value of the list variable replaces the replicated items.
        compose.onNodeWithText("Page one").onParent().performTouchInput { swipeLeft() }
        compose.waitUntil(5000) { compose.onAllNodesWithText("Page two").fetchSemanticsNodes().isNotEmpty() }
        // Setting items to a single entry must replace all three replicas, so the last assertion
        // expects Delta alone.
        fixture.scene.findVariable("items")!!.monitor.updateValue(listOf("Delta"), true)
        compose.waitUntil(5000) { compose.onAllNodesWithText("Delta").fetchSemanticsNodes().isNotEmpty() }
        println("shown: $shown at tops $tops; after a swipe: Page two; after the list changed: Delta")
        assertEquals(listOf(0f, 30f, 60f), tops)
        // After one left swipe, the page index moves from the first page to 1, the second page.
        assertEquals(1, (fixture.scene.rootBox.childBoxes[0] as JGOPagerBox).pageIndex.currentValue)
        assertEquals(listOf("Delta"), replicator.children(JGOExpressionContext.EMPTY).map { (it as JGOTextBox).text.currentValue }.toList())
    }
}
