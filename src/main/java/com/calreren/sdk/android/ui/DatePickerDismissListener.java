/*
 * Connects a date picker dialog's dismissal to its waiting caller: when the dialog is dismissed,
 * the pending DateTime continuation is passed to the renderer's cancelOnDismiss, and what happens
 * to it is left to that method.
 */
package com.calreren.sdk.android.ui;

import android.content.DialogInterface;

import com.calreren.sdk.util.DateTime;

import kotlinx.coroutines.CancellableContinuation;

public final class DatePickerDismissListener implements DialogInterface.OnDismissListener {
    public final CancellableContinuation<DateTime> continuation;
    public final JGODialogRenderer renderer;

    public DatePickerDismissListener(JGODialogRenderer renderer, CancellableContinuation<DateTime> continuation) {
        this.continuation = continuation;
        this.renderer = renderer;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        renderer.cancelOnDismiss(continuation);
    }
}
