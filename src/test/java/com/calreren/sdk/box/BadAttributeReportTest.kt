/*
 * Builds a scene whose first text box holds an expression that cannot be parsed. It then looks
 * through the errors the fixture collected for one of content severity whose message names that
 * expression. It also checks that both boxes are still built, in their source order.
 */
package com.calreren.sdk.box

import android.app.Application
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.ui.SceneFixture
import com.calreren.app.ShadowAppStart
import com.calreren.app.ShadowEncryptedSharedPreferences
import com.calreren.app.ShadowMMKV
import com.calreren.app.ShadowMasterKeys
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A box whose attribute does not parse is reported as a content error; the scene still builds. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [ShadowMMKV::class, ShadowMasterKeys::class, ShadowEncryptedSharedPreferences::class, ShadowAppStart::class])
class BadAttributeReportTest {
    @Test
    fun badAttributeIsReported() {
        // The leading ^ turns the rest of the text into the expression that the expected message
        // shows between {{ }}. The trailing + leaves that expression without a right operand.
        val fixture = SceneFixture(
            """{"id": "300", "root_box": {"type": "box", "children": [
                 {"type": "text", "id": "total", "width": 200, "height": 40, "text": "^'Total: ' +"},
                 {"type": "text", "id": "fine", "top": 50, "width": 200, "height": 40, "text": "Fine"}]}}""",
        )
        // Pairs each reported error's severity with its message, so one any() call can match on
        // both.
        val messages = fixture.reported.map { it.severity to it.throwable.message }
        println("reported: $messages")
        assertTrue(messages.any { it.first == JGOLogger.ReportedError.Severity.CONTENT && it.second!!.startsWith("Couldn't parse {{ 'Total: ' + }}") })
        // Both ids in source order show that the bad box is kept rather than dropped, and that the
        // box after it is still built.
        assertEquals(listOf("total", "fine"), fixture.scene.rootBox.childBoxes.map { it.boxId() })
    }
}
