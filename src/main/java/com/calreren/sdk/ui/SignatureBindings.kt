/*
 * Registers two bindings for the signature view: the foreground color drives the pen color, and
 * the two line width keys drive SignatureLineWidthBinding.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.SignatureBox
import com.calreren.sdk.box.params.JGONodeAttributeKey

object SignatureBindings : (JGOViewBindings.AttributeBinder<SignatureBox, SignatureView>) -> Unit {
    override fun invoke(binder: JGOViewBindings.AttributeBinder<SignatureBox, SignatureView>) {
        binder.bind(
            JGONodeAttributeKey.BOX_FG_COLOR,
            binding = SignatureColorBinding,
        )

        // Both width keys share one binding, so a change to either applies the min and max pair
        // together.
        binder.bind(
            JGONodeAttributeKey.SIGNATURE_MIN_LINE_WIDTH,
            JGONodeAttributeKey.SIGNATURE_MAX_LINE_WIDTH,
            binding = SignatureLineWidthBinding,
        )
    }
}
