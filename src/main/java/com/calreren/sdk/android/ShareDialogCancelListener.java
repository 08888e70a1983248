/*
 * Bridges a share dialog's cancel event back to a suspended caller: cancelling resumes the stored
 * continuation with a null ShareOption.
 */
package com.calreren.sdk.android;

import android.content.DialogInterface;

import kotlin.coroutines.Continuation;

public final class ShareDialogCancelListener implements DialogInterface.OnCancelListener {
    public final Continuation<JGOAndroidShareDialog.ShareOption> continuation;

    public ShareDialogCancelListener(Continuation<JGOAndroidShareDialog.ShareOption> continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        continuation.resumeWith(null);
    }
}
