/*
 * Drives the inspector through its link. The app starts at its home scene, an inspect link is
 * opened, and the one JGOLocalInspectorExtension among the aggregate's extensions is looked up and
 * awaited until it has a root node. The test walks that node tree to edit a box attribute and a
 * global through their listeners, then reads the changes back from the box and from the scene
 * globals. A restart makes the app send its startup request again, and that request must appear in
 * the inspector's request log with a 200 response.
 */
package com.calreren.sdk.inspector

import com.calreren.app.ShadowAppStart
import com.calreren.app.ShadowEncryptedSharedPreferences
import com.calreren.app.ShadowMMKV
import com.calreren.app.ShadowMasterKeys
import com.calreren.app.StandIn
import com.calreren.sdk.box.JGOTextBox
import com.calreren.sdk.infra.JGOAggregateExtension
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The inspector opened by an `inspect` link: live box tree with editable attributes and globals, and the request log. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class, ShadowMasterKeys::class, ShadowEncryptedSharedPreferences::class, ShadowAppStart::class])
class JGOLocalInspectorExtensionTest {
    /**
     * Flattens the node tree depth first, each node before its children, so a search with first
     * returns the first match in pre-order.
     */
    private fun tree(node: JGOAppInspector.InspectorNode): Sequence<JGOAppInspector.InspectorNode> =
        sequenceOf(node) + node.children().asSequence().flatMap { tree(it) }

    /**
     * Reads an attribute's value through three nested maps: the group name, then the attribute
     * name, then the "value" key. getValue throws NoSuchElementException when any level lacks its
     * key, which fails the test.
     */
    private fun JGOAppInspector.InspectorNode.attribute(group: String, name: String) =
        attributes().toMap().getValue(group).toMap().getValue(name).toMap().getValue("value")

    @Test
    fun inspectLinkOpensTheInspector() {
        val sdk = StandIn.startApp()
        StandIn.awaitSteadyScene(sdk, "home")
        StandIn.openLink("ctaw://open?inspect=editor-1")
        // single() fails if the loader made no inspector extension, or made more than one.
        val inspector = (sdk.extension as JGOAggregateExtension).extensions.filterIsInstance<JGOLocalInspectorExtension>().single()
        val root = StandIn.await { inspector.root }

        // The node whose properties hold the pair id to title; the cast fails if that node is not
        // a BoxNode.
        val titleNode = tree(root).first { ("id" to "title") in it.properties() } as JGOLocalAppInspector.BoxNode
        // listener!! throws if the attribute has no listener, meaning it cannot be edited.
        titleNode.attribute("Box Attributes", "text").listener!!("Edited in the inspector")
        root.attribute("Globals", "resortName").listener!!("Lakeview Resort")
        val title = (titleNode.box as JGOTextBox).text.currentValue
        val resortName = sdk.sceneGlobals.getValue2("resortName")

        // The log collects in the background once the link is handled; a restart's startup request is logged with its answer.
        Thread.sleep(500)
        sdk.lifecycle.restartApp()
        // Polls the request log until it holds a request with the startup path; await returns that
        // request once it is non-null.
        val request = StandIn.await { inspector.requests.value.firstOrNull { it.url.encodedPath == "/v2/startup" } }
        // Waits up to 10 seconds for the first non-null response of that request; withTimeout
        // throws a TimeoutCancellationException otherwise.
        val response = runBlocking { withTimeout(10_000) { request.responses.filterNotNull().first() } }
        println("inspecting ${inspector.target} (${root.name()}): title '$title', resortName '$resortName', " +
            "logged ${request.method.value} ${request.url.encodedPath} -> ${response.status} ${response.body?.text?.take(60)}")
        assertEquals("editor-1", inspector.target)
        assertEquals("Edited in the inspector", title)
        assertEquals("Lakeview Resort", resortName)
        assertEquals(200, response.status)
    }
}
