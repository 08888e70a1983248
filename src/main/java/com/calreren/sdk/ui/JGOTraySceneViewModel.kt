/*
 * Describes a tray scene by its root layer, width, edge, and a layout-created callback.
 */
package com.calreren.sdk.ui

data class JGOTraySceneViewModel(
    val rootBox: LayerViewModel,
    val width: Float,
    val edge: JGOTray.Edge,
    val onLayoutCreated: () -> Unit,
)
