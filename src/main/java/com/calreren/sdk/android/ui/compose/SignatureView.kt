/*
 * Extends SignaturePad to report finished strokes. After the pad handles a touch, onDraw runs only
 * when the event was consumed, is ACTION_UP, and the pad isn't empty.
 */
package com.calreren.sdk.android.ui.compose

import android.content.Context
import android.view.MotionEvent
import com.github.gcacace.signaturepad.views.SignaturePad

class SignatureView(
    context: Context,
    private val onDraw: () -> Unit
) : SignaturePad(context, null) {
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val result = super.onTouchEvent(event)
        if (result && event.action == 1 && !isEmpty) {
            this.onDraw()
        }
        return result
    }
}
