/*
 * Resumes a suspended coroutine with the current value of the shared selection ref when a dialog
 * button is clicked. The button index that was clicked is ignored.
 */
package com.calreren.sdk.android.ui

import android.content.DialogInterface
import kotlin.Result
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation

class DialogClickListener(val continuation: CancellableContinuation<Int>, val selection: Ref.IntRef) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        continuation.resumeWith(Result.success(selection.element))
    }
}
