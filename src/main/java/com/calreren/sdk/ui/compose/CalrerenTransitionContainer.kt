/*
 * Animates changes of targetState with AnimatedContent, choosing the enter and exit specs from the
 * given JGOTransition. Each incoming and outgoing copy of the content sits in a full-size Box.
 * That Box's graphics layer reads a rotation driven by the copy's own enter/exit state, so the
 * flip transitions turn the content around the X or Y axis. For the other transitions the rotation
 * still animates, but the layer ignores it. A null transition falls to the default branch, which
 * is a 32 ms crossfade.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.EnterExitState
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity

import com.calreren.sdk.box.params.JGOTransition

/**
 * The lambda gets the state held by its own slot, so during a change the outgoing copy keeps
 * drawing the old value while the incoming copy draws the new one.
 */
@Composable
fun <S> CalrerenTransitionContainer(
    targetState: S,
    transition: JGOTransition?,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.(S) -> Unit,
) {
    // The transitionSpec lambda runs on each target change and reads the transition passed to this
    // call, so changing the transition only affects later changes.
    AnimatedContent(
        targetState = targetState,
        modifier = modifier,
        transitionSpec = {
            when (transition) {
                // The new content fades in over 160 ms while the old content stays fully opaque,
                // then is removed at 160 ms, so nothing behind shows through mid-fade.
                JGOTransition.FADE -> (
                    fadeIn(animationSpec = tween(durationMillis = 160)) togetherWith
                    fadeOut(animationSpec = snap(delayMillis = 160))
                )
                // Both halves use 250 ms so they move as one strip; with a width of 1080 px the
                // incoming copy goes from x = -1080 to 0 and the outgoing one from 0 to 1080.
                JGOTransition.SLIDE_RIGHT -> (
                    slideInHorizontally(
                        animationSpec = tween(durationMillis = 250),
                        initialOffsetX = { -it },
                    ) togetherWith
                    slideOutHorizontally(
                        animationSpec = tween(durationMillis = 250),
                        targetOffsetX = { it },
                    )
                )
                // This mirrors SLIDE_RIGHT: the incoming copy enters from the right edge and the
                // outgoing copy leaves to the left.
                JGOTransition.SLIDE_LEFT -> (
                    slideInHorizontally(
                        animationSpec = tween(durationMillis = 250),
                        initialOffsetX = { it },
                    ) togetherWith
                    slideOutHorizontally(
                        animationSpec = tween(durationMillis = 250),
                        targetOffsetX = { -it },
                    )
                )
                // The incoming copy starts one full height below and the outgoing copy leaves by
                // its full height upward.
                JGOTransition.SLIDE_UP -> (
                    slideInVertically(
                        animationSpec = tween(durationMillis = 250),
                        initialOffsetY = { it },
                    ) togetherWith
                    slideOutVertically(
                        animationSpec = tween(durationMillis = 250),
                        targetOffsetY = { -it },
                    )
                )
                JGOTransition.SLIDE_DOWN -> (
                    slideInVertically(
                        animationSpec = tween(durationMillis = 250),
                        initialOffsetY = { -it },
                    ) togetherWith
                    slideOutVertically(
                        animationSpec = tween(durationMillis = 250),
                        targetOffsetY = { it },
                    )
                )
                // These fades hold alpha at 1, so they add no visible change; they only keep both
                // copies composed for 400 ms while the rotation runs. SizeTransform(clip = false)
                // keeps the turning content from being clipped.
                JGOTransition.FLIP_UP,
                JGOTransition.FLIP_DOWN,
                JGOTransition.FLIP_RIGHT,
                JGOTransition.FLIP_LEFT -> (
                    fadeIn(
                        animationSpec = keyframes {
                            // This must match the 400 ms rotation keyframes, or a copy could be
                            // removed before its turn finishes.
                            durationMillis = 400
                            1f at 0
                            1f at 200
                            1f at 400
                        },
                        initialAlpha = 1f
                    ) togetherWith
                    fadeOut(
                        animationSpec = keyframes {
                            durationMillis = 400
                            1f at 0
                            1f at 200
                            1f at 400
                        },
                        targetAlpha = 1f
                    )
                ) using SizeTransform(clip = false)
                else -> fadeIn(animationSpec = tween(32)) togetherWith fadeOut(animationSpec = snap(32))
            }
        }
    ) { state ->
                val rotation by this.transition.animateFloat(
                    transitionSpec = {
                        if (EnterExitState.PreEnter isTransitioningTo EnterExitState.Visible) {
                            // The incoming copy waits edge-on at -90 for the first half while the
                            // old copy turns away, then turns to face front from 200 to 400 ms.
                            keyframes {
                                durationMillis = 400
                                -90f at 0
                                -90f at 200
                                0f at 400
                            }
                        } else if (EnterExitState.Visible isTransitioningTo EnterExitState.PostExit) {
                            // The outgoing copy turns from 0 to 90 in the first half, then holds
                            // at 90, where the layer hides it.
                            keyframes {
                                durationMillis = 400
                                0f at 0
                                90f at 200
                                90f at 400
                            }
                        } else {
                            // Any other pair of states, such as an interrupted exit going back to
                            // Visible, jumps straight to its target value.
                            snap()
                        }
                    },
                    label = "rotation"
                ) { s ->
                    when (s) {
                        // These are the resting angles for each state; the keyframes above only
                        // shape the path between them.
                        EnterExitState.PreEnter -> -90f
                        EnterExitState.Visible -> 0f
                        EnterExitState.PostExit -> 90f
                    }
                }
                // This is read here because LocalDensity is not available inside the graphicsLayer
                // block.
                val density = LocalDensity.current.density
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .graphicsLayer {
                            // The sign sets the turning direction: FLIP_LEFT turns the other way
                            // from FLIP_RIGHT.
                            rotationY = when (transition) {
                                JGOTransition.FLIP_LEFT -> -rotation
                                JGOTransition.FLIP_RIGHT -> rotation
                                else -> 0f
                            }
                            rotationX = when (transition) {
                                JGOTransition.FLIP_UP -> rotation
                                JGOTransition.FLIP_DOWN -> -rotation
                                else -> 0f
                            }
                            // Once a flipping copy reaches 90 degrees it becomes transparent, so
                            // its back is never shown; the incoming copy at -90 stays opaque but
                            // edge-on.
                            alpha = if ((
                                    transition == JGOTransition.FLIP_UP ||
                                        transition == JGOTransition.FLIP_DOWN ||
                                        transition == JGOTransition.FLIP_RIGHT ||
                                        transition == JGOTransition.FLIP_LEFT
                                    ) && rotation >= 90f
                            ) {
                                0f
                            } else {
                                1f
                            }
                            // This scales with screen density; at a density of 2.75 it is 44.
                            cameraDistance = density * 16f
                        },
                    contentAlignment = Alignment.TopStart
                ) {
                    // The content is given the state for this copy, not the current targetState.
                    content(state)
                }
    }
}
