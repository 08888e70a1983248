/*
 * Returns a new ZoomableState with the same scale bounds on each call.
 */
package com.calreren.sdk.android.ui.compose

class ZoomableStateFactory(
    private val minScale: Float,
    private val maxScale: Float
) : () -> ZoomableState {
    override fun invoke() = ZoomableState(minScale, maxScale)
}
