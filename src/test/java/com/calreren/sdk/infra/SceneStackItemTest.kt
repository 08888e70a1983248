package com.calreren.sdk.infra

import com.calreren.sdk.box.JGOContentId
import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.box.params.JGOTransition
import com.calreren.sdk.box.params.SceneData
import com.calreren.sdk.box.params.SceneData2
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Navigation pushes SceneData2 onto the scene stack as JGOSceneStackItems; the stack is stored as
 * JSON and read back on the next start. A restored item names the same scene (same template and
 * content) and keeps its transition, and reports name it by the same key.
 */
class SceneStackItemTest {
    @Test
    fun storedStackNamesTheSameScenesAfterRestart() {
        val home = SceneData2(JGOSceneId("100"), null, null, null)
        val offer = SceneData2(JGOSceneId("200"), JGOContentId("offer-7"), JGOTransition.SLIDE_LEFT, null)
        val stack = listOf(home, offer).map(::JGOSceneStackItem)

        // As JGOAppSceneStack.persist and SceneStackRestorer.onAppStarted do.
        val blob = Json.encodeToString(ListSerializer(JGOSceneStackItem.serializer()), stack)
        val restored = Json { ignoreUnknownKeys = true }.decodeFromString(ListSerializer(JGOSceneStackItem.serializer()), blob)
        println("stored stack: $blob")
        println("restored keys: ${restored.map { it.key }}")

        assertEquals(listOf("100", "200/offer-7"), restored.map { it.key })
        assertTrue(restored[1].isSameScene(offer))
        assertTrue(SceneData.isSameScene(restored[0], home))
        assertFalse(restored[0].isSameScene(offer))
        assertEquals(JGOTransition.SLIDE_LEFT, restored[1].transition)
        // Another content of the same template is another scene.
        assertFalse(offer.isSameScene(SceneData2(JGOSceneId("200"), JGOContentId("offer-8"), null, null)))
    }
}
