/*
 * Holds the root scene currently on screen and publishes its view model through a state flow,
 * which starts with a splash state built from the app properties. changeRootScene destroys the old
 * scene, stores the new one, writes its template id to an instance variable and emits the new view
 * model. destroyRootScene returns the flow to the splash state. App lifecycle callbacks are
 * forwarded to the current scene's root box as stop and start.
 */
package com.calreren.sdk.infra

import com.calreren.sdk.box.JGOScene
import com.calreren.sdk.box.JGOVariableRepository
import com.calreren.sdk.monitor.JGOVariableValueType
import com.calreren.sdk.ui.RootSceneViewModel
import com.calreren.sdk.ui.BaseSceneViewModel
import com.calreren.sdk.ui.JGOSplash
import com.calreren.sdk.ui.SystemBarTheme
import com.calreren.sdk.util.observeValue
import com.calreren.sdk.property.AppConfig
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class JGOSceneRoot(
    eventSource: AppCycleObservable,
    val app: AppConfig,
    private val logger: JGOLogger,
    repository: JGOVariableRepository,
) {
    /**
     * String instance variable holding the current scene's template id, or null while the splash
     * is shown.
     */
    private val rootSceneVariable = repository.createInstanceVariable(
        "rootSceneId", JGOVariableValueType.StringType
    )
    private val mutex = Mutex()
    var currentScene: JGOScene? = null
        private set
    /**
     * Seeded with the splash state so collectors have a value before any scene is set.
     */
    val stateFlow = MutableStateFlow<BaseSceneViewModel?>(buildSplashState())

    init {
        eventSource.observeValue(object : AppCycleAdapter() {
            override fun onViewPaused() {
                // With no current scene, a pause is ignored.
                currentScene?.rootBox?.onStop()
            }

            override fun onContentResumed() {
                currentScene?.rootBox?.onStart()
            }
        })
        logger.debug("JGOSceneRoot") { "Initialized with splash screen" }
    }

    /**
     * The mutex serializes concurrent switches so that one destroy-and-replace sequence cannot
     * interleave with another.
     */
    suspend fun changeRootScene(scene: JGOScene, viewModel: RootSceneViewModel) =
        mutex.withLock {
            logger.debug("JGOSceneRoot") { "Switched to scene ${scene.templateId}" }
            currentScene?.destroy() // dispose the old scene
            currentScene = scene
            rootSceneVariable.updateValue(scene.templateId, true)
            stateFlow.value = viewModel
        }

    fun destroyRootScene() {
        logger.debug("JGOSceneRoot") { "Switched to splash screen" }
        currentScene?.destroy()
        currentScene = null
        rootSceneVariable.updateValue(null, true)
        stateFlow.value = buildSplashState()
    }

    /**
     * Status and navigation bar themes fall back to LIGHT when the app properties leave them
     * unset.
     */
    private fun buildSplashState(): JGOSplash =
        JGOSplash(app.appProperty.statusBarTheme ?: SystemBarTheme.LIGHT,
            app.appProperty.navigationBarTheme ?: SystemBarTheme.LIGHT,
            app.appProperty.splashLoaderBar
        )

    companion object
}
