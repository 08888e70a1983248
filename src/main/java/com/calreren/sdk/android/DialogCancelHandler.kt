/*
 * Adapts an AlertDialog into a (Throwable?) -> Unit callback that cancels the dialog, whatever
 * cause it receives.
 */
package com.calreren.sdk.android

import androidx.appcompat.app.AlertDialog

private class DialogCancelHandler(
    private val dialog: AlertDialog,
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        dialog.cancel()
    }
}
