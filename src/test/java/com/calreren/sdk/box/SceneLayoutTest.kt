package com.calreren.sdk.box

import android.app.Application
import com.calreren.sdk.ui.SceneFixture
import com.calreren.app.ShadowAppStart
import com.calreren.app.ShadowEncryptedSharedPreferences
import com.calreren.app.ShadowMMKV
import com.calreren.app.ShadowMasterKeys
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Scenes parsed from JSON and laid out by the app's boxes and flex engine. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [ShadowMMKV::class, ShadowMasterKeys::class, ShadowEncryptedSharedPreferences::class, ShadowAppStart::class])
class SceneLayoutTest {
    @Test
    fun nestedFlexBoxesFollowTheFlexRules() {
        val fixture = SceneFixture(FLEX)
        val bounds = listOf("a", "b", "c", "d").associateWith { id ->
            fixture.box(id).sizeAttributes.let {
                listOf(it.left.currentValue, it.top.currentValue, it.width.currentValue, it.height.currentValue)
            }
        }
        println("flex bounds (left, top, width, height): $bounds")
        // Row, spaceBetween, alignItems center in 300x100: a (60x40) at the start, b (100x80) at the end.
        assertEquals(listOf(0f, 30f, 60f, 40f), bounds["a"])
        assertEquals(listOf(200f, 10f, 100f, 80f), bounds["b"])
        // b is a column, justifyContent end, alignItems end: c (50x20) and d (30x20) at its bottom right.
        assertEquals(listOf(50f, 40f, 50f, 20f), bounds["c"])
        assertEquals(listOf(70f, 60f, 30f, 20f), bounds["d"])
    }

    @Test
    fun autoHeightFitsContentLaidOutAtItsOwnWidth() {
        // The box's width is 300 with 20 + 20 side paddings, so its two 130-wide children share
        // one row 20 high; its height is that plus the top padding of 10.
        val box = SceneFixture(FIT).box("p")
        println("fit height of p: ${box.sizeAttributes.height.currentValue}")
        assertEquals(30f, box.sizeAttributes.height.currentValue)
    }

    companion object {
        private val FIT = """
            {"id": "101", "root_box": {"type": "box", "children": [
              {"type": "box", "width": 300, "height": 400, "children": [
                {"type": "box", "id": "p", "width": "auto", "height": "auto", "paddingLeft": 20, "paddingRight": 20, "paddingTop": 10, "children": [
                  {"type": "flex", "width": "auto", "height": "auto", "direction": "row", "wrap": "wrap", "children": [
                    {"type": "text", "width": 130, "height": 20, "text": "A"},
                    {"type": "text", "width": 130, "height": 20, "text": "B"}]}]}]}]}}
        """.trimIndent()

        private val FLEX = """
            {"id": "100", "root_box": {"type": "box", "children": [
              {"type": "flex", "left": 20, "top": 300, "width": 300, "height": 100,
               "direction": "row", "justifyContent": "spaceBetween", "alignItems": "center", "children": [
                {"type": "text", "id": "a", "width": 60, "height": 40, "text": "A"},
                {"type": "flex", "id": "b", "width": 100, "height": 80,
                 "direction": "column", "justifyContent": "end", "alignItems": "end", "children": [
                  {"type": "text", "id": "c", "width": 50, "height": 20, "text": "C"},
                  {"type": "text", "id": "d", "width": 30, "height": 20, "text": "D"}]}]}]}}
        """.trimIndent()
    }
}
