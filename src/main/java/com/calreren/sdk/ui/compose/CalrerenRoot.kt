/*
 * Picks the root UI from the runtime type of the scene view model. A RootSceneViewModel goes
 * through a transition container that draws each scene with rootComposable. A JGOSplash shows a
 * tinted spinner low on the screen, and null or any other type draws nothing.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.calreren.sdk.ui.compose.ComposeLambdas.CalrerenRootKt.rootComposable

import com.calreren.sdk.ui.RootSceneViewModel
import com.calreren.sdk.ui.BaseSceneViewModel
import com.calreren.sdk.ui.JGOSplash

@Composable
fun CalrerenRoot(rootViewModel: BaseSceneViewModel?) {
    when (rootViewModel) {
        is RootSceneViewModel,
        -> {
            CalrerenTransitionContainer(
                rootViewModel,
                rootViewModel.transition,
                Modifier.fillMaxSize(),
            ) {
                rootComposable(it)
            }
        }

        is JGOSplash -> {
            Column(modifier = Modifier.fillMaxSize()) {
                // The weights split the free height 0.8 to 0.165, so about 83% lies above the
                // spinner and 17% below, placing it near the bottom.
                Spacer(modifier = Modifier.weight(0.8f))
                CircularProgressIndicator(
                    color = rootViewModel.progressBarColor.toColor(),
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                )
                Spacer(modifier = Modifier.weight(0.165f))
            }
        }

        null -> {
        }

        else -> {
        }
    }
}
