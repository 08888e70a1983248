package com.calreren.sdk.android.ui.compose

import android.content.Context
import android.view.MotionEvent
import s2.a_2

class SignatureView(
    context: Context,
    private val onDraw: () -> Unit
) : a_2(context) {
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The superclass handles the touch first; onDraw runs only for consumed events, and the
        // result is unchanged.
        val result = super.onTouchEvent(event)
        if (result && event.action == 1 && !b) {
            this.onDraw()
        }
        return result
    }
}
