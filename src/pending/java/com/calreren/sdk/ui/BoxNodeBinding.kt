package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.box.params.JGONodeAttributeKey

class BoxNodeBinding(val view: BaseView, val box: JGOBox) :
    JGOViewBindings.BindingCallback {
    override fun bind(keys: Array<JGONodeAttributeKey>?, applier: (BaseView, JGOBox) -> Unit) {
        // The keys are ignored, so the applier always runs on this binding's view and box.
        applier(view, box)
    }
}
