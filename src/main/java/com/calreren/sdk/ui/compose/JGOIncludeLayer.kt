/*
 * Shows the scene that the include view model currently has selected, but only while the layer is
 * visible. It passes that scene and its transition to CalrerenTransitionContainer with the shared
 * modifier, and each scene the container hands back is drawn by layerComposable.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.runtime.Composable
import com.calreren.sdk.ui.JGOIncludeSceneViewModel
import com.calreren.sdk.ui.IncludeViewModel
import com.calreren.sdk.ui.compose.ComposeLambdas.JGOIncludeLayerKt.layerComposable

@Composable
fun JGOIncludeLayer(viewModel: IncludeViewModel) {
    val config = rememberViewState(viewModel)
    if (config.isVisible()) {
        val viewModel = config.selectedOption.value
        val scene: JGOIncludeSceneViewModel? = config.selectedOption.value
        val modifier = config.commonModifier()

        CalrerenTransitionContainer(
            viewModel,
            scene?.transition,
            modifier
        ) { includeScene ->
            layerComposable(includeScene)
        }
    }
}
