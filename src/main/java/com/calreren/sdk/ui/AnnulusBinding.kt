/*
 * Wraps an annulus box's current values in an AnnulusParameters snapshot and passes that snapshot
 * to the view through setAction.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.AnnulusBox

object AnnulusBinding : (ActionView, AnnulusBox) -> Unit {
    override fun invoke(bind: ActionView, linkedBox: AnnulusBox) {
        bind.setAction(AnnulusParameters(linkedBox))
    }
}
