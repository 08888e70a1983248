/*
 * Resumes a suspended share-dialog caller with the option the user picked.
 */
package com.calreren.sdk.android;

import android.content.DialogInterface;

import kotlin.coroutines.Continuation;

public final class ShareDialogClickListener implements DialogInterface.OnClickListener {
    public final Continuation<JGOAndroidShareDialog.ShareOption> continuation;
    public final JGOAndroidShareDialog dialog;

    public ShareDialogClickListener(JGOAndroidShareDialog androidShareDialog, Continuation<JGOAndroidShareDialog.ShareOption> continuation) {
        this.continuation = continuation;
        this.dialog = androidShareDialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which indexes the dialog's share options, so item 2 resumes with the third entry, and an
        // index outside the list throws.
        continuation.resumeWith(this.dialog.getShareOptions().get(which));
    }
}
