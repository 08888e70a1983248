/*
 * Links a dialog's dismissal to a caller suspended on an Integer result: on dismiss, the pending
 * continuation goes to the renderer's cancelOnDismiss, which handles it from there.
 */
package com.calreren.sdk.android.ui;

import android.content.DialogInterface;

import kotlinx.coroutines.CancellableContinuation;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final CancellableContinuation<Integer> continuation;
    public final JGODialogRenderer renderer;

    public DialogDismissListener(JGODialogRenderer renderer, CancellableContinuation<Integer> continuation) {
        this.continuation = continuation;
        this.renderer = renderer;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        renderer.cancelOnDismiss(continuation);
    }
}
