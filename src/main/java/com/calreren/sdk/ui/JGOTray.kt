/*
 * Keeps one tray scene and publishes it, with the tray's size and edge, as a view model in a state
 * flow. setRootScene destroys the previous scene, applies any non-null size and edge, then
 * rebuilds that state, while destroyRootScene destroys the scene and publishes null. Visibility is
 * a separate flow. Clearing app data drops the scene and restores hidden, left-edge, 200f
 * defaults.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOScene
import com.calreren.sdk.infra.AppCycleAdapter
import com.calreren.sdk.infra.AppCycleObservable
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.report.JGOReports
import com.calreren.sdk.util.observeValue
import kotlinx.coroutines.flow.MutableStateFlow

class JGOTray(
    private val reports: JGOReports,
    appCycle: AppCycleObservable,
    private val logger: JGOLogger
) {
    val visible = MutableStateFlow(false)
    var scene: JGOScene? = null
    var edge = Edge.LEFT
    /**
     * Only setRootScene and the app-data reset change this width.
     */
    var traySize: Float = 200f
        private set
    val trayState = MutableStateFlow<JGOTraySceneViewModel?>(null)

    init {
        appCycle.observeValue(object : AppCycleAdapter() {
            override fun onClearAppData() {
                // Close any current view
                updateTrayState(null)
                visible.value = false

                // Reset any config state
                edge = Edge.LEFT
                traySize = 200f
            }
        })
    }

    /**
     * Visibility is left as it is, so the tray may stay visible with no state.
     */
    fun destroyRootScene() {
        logger.verbose("JGOTray") { "destroyRootScene()" }
        scene?.destroy()
        updateTrayState(null)
    }

    /**
     * Size and edge are stored before updateTrayState because the view model copies their current
     * values. A null traySize keeps the previous width, such as 200f.
     */
    fun setRootScene(newScene: JGOScene, traySize: Float?, newEdge: Edge?) {
        scene?.destroy()
        logger.verbose("JGOTray") {
            "setRootScene($newScene, $traySize, $newEdge)"
        }

        if (traySize != null) {
            this.traySize = traySize
        }
        if (newEdge != null) {
            this.edge = newEdge
        }
        updateTrayState(newScene)
    }

    fun setVisible(visible: Boolean) {
        this.visible.value = visible
    }

    private fun updateTrayState(scene: JGOScene?) {
        this.scene = scene
        // A null scene publishes a null tray state. Otherwise rootBox must convert through
        // asVisualNode(), or this throws NullPointerException.
        trayState.value = scene?.let {
            // Once the layout is created, the scene reports its load time, passing true.
            JGOTraySceneViewModel(
                rootBox = it.rootBox.asVisualNode()!!,
                width = traySize,
                edge = edge,
                onLayoutCreated = { it.reportLoadTime(true) })
        }
    }

    companion object {}

    enum class Edge {
        LEFT, TOP, RIGHT, BOTTOM;

        companion object
    }
}
