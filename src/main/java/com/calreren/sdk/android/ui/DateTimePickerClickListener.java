package com.calreren.sdk.android.ui;

import android.content.DialogInterface;

import com.calreren.sdk.android.ui.view.DateTimePickerView;
import com.calreren.sdk.util.DateTime;

import kotlinx.coroutines.CancellableContinuation;

public final class DateTimePickerClickListener implements DialogInterface.OnClickListener {
    public final CancellableContinuation<DateTime> continuation;
    public final DateTimePickerView picker;

    public DateTimePickerClickListener(CancellableContinuation<DateTime> continuation, DateTimePickerView picker) {
        this.continuation = continuation;
        this.picker = picker;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is ignored, so every button wired to this listener resumes with the picker's
        // selection as read at click time.
        // A success Result is the plain value on the JVM.
        continuation.resumeWith(picker.getSelectedDateTime());
    }
}
