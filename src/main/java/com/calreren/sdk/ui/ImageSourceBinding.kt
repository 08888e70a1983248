/*
 * Sends the box's resolved image source to an ImageView2 as an image, or to an AnimatedView as an
 * animation. Any other view is ignored.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOImageBox

object ImageSourceBinding : (NodeView, JGOImageBox) -> Unit {
    override operator fun invoke(view: NodeView, box: JGOImageBox) {
        when (view) {
            is ImageView2 -> view.setImageSource(box.resolveImageSource())
            is AnimatedView -> view.setAnimationSource(box.resolveImageSource())
        }
    }
}
