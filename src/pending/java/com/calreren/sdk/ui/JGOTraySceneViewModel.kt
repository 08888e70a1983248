package com.calreren.sdk.ui

/**
 * Tray rooted at rootBox, with a fixed width, on one edge.
 */
data class JGOTraySceneViewModel(
    val rootBox: BoxRef,
    val width: Float,
    val edge: JGOTray.Edge,
    val onLayoutCreated: () -> Unit,
)
