package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOBox

internal object CornerRadiusBinding : (BaseView, JGOBox) -> Unit {
    override fun invoke(view: BaseView, linkedBox: JGOBox) {
        // One radius for all corners, separate from the per-corner CornerRadiiBinding.
        view.setCornerRadius(linkedBox.styleAttributes.cornerRadius.currentValue.toFloat())
    }
}
