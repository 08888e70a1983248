/*
 * Ties the loading box's foreground color attribute to LoadingColorBinding, which paints the
 * DividerView's divider in that color.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.LoadingBox
import com.calreren.sdk.box.params.JGONodeAttributeKey

object LoadingBindings : (JGOViewBindings.AttributeBinder<LoadingBox, DividerView>) -> Unit {
    override fun invoke(binder: JGOViewBindings.AttributeBinder<LoadingBox, DividerView>) {
        binder.bind(
            JGONodeAttributeKey.BOX_FG_COLOR,
            binding = LoadingColorBinding,
        )
    }
}
