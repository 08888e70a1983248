/*
 * Holds composable lambdas as singleton values; each takes a scene view model in a BoxScope and
 * draws that scene's rootBox through JGOLayer.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import com.calreren.sdk.ui.JGOIncludeSceneViewModel
import com.calreren.sdk.ui.RootSceneViewModel

object ComposeLambdas {
    object JGOIncludeLayerKt {
        val layerComposable: @Composable BoxScope.(JGOIncludeSceneViewModel?) -> Unit = { includeScene ->
            if (includeScene != null) {
                JGOLayer(includeScene.rootBox)
            }
        }
    }

    object CalrerenRootKt {
        val rootComposable: @Composable BoxScope.(RootSceneViewModel) -> Unit = { rootScene ->
            JGOLayer(rootScene.rootBox)
        }
    }
}
