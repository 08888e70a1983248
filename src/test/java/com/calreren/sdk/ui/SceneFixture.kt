package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.box.JGOScene
import com.calreren.sdk.box.JGOSceneTemplate
import com.calreren.sdk.infra.AppRuntime
import com.calreren.sdk.infra.JGOAppComponents
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.monitor.JGOVariableValueType
import com.calreren.sdk.network.models.JGOSceneModel
import com.calreren.sdk.parsers.JGOJsonSerialization
import com.calreren.sdk.property.AppConfig
import com.calreren.sdk.property.JGOProperty
import com.calreren.sdk.property.PropertyCode
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment

/**
 * A scene template parsed by the app's serialization and built on the SceneEnvironment that
 * AppRuntime gives its renderers (the tray renderer's). Tests using it run with
 * @Config(shadows = [ShadowMMKV::class, ShadowMasterKeys::class, ShadowEncryptedSharedPreferences::class, ShadowAppStart::class])
 * (the Facebook extension that loads with the runtime needs the SDK ShadowAppStart initializes).
 */
class SceneFixture(json: String) {
    val reported = mutableListOf<JGOLogger.ReportedError>()
    val runtime: AppRuntime
    val scene: JGOScene

    init {
        val app = RuntimeEnvironment.getApplication()
        runtime = AppRuntime(
            JGOAppComponents(app, null, { reported += it }, null),
            AppConfig(appProperty = JGOProperty(PropertyCode("demo"), "key")),
        )
        runtime.rootLayoutSpec.width.updateValue(360f, true)
        runtime.rootLayoutSpec.height.updateValue(640f, true)
        runtime.variables.createVariable("pressed", JGOVariableValueType.StringType, "no", true)
        val environment = runBlocking { runtime.actionQueue.job.await() }.trayRenderer.sceneContext
        val model = JGOJsonSerialization.json.decodeFromString(JGOSceneModel.serializer(), json)
        val template = JGOSceneTemplate(model, null, 0L, PropertyCode("demo"))
        scene = JGOScene(template, template.id, null, environment, runtime.rootLayoutSpec)
    }

    fun box(id: String): JGOBox = scene.rootBox.all().first { it.boxId() == id }

    private fun JGOBox.all(): Sequence<JGOBox> = sequenceOf(this) + childBoxes.asSequence().flatMap { it.all() }
}
