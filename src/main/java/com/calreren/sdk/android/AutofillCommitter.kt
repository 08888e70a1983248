package com.calreren.sdk.android

import android.content.Context
import android.os.Build
import android.view.autofill.AutofillManager
import com.calreren.sdk.infra.JGOAndroidActivityInteractor

/**
 * Commits changes made in pages back to the autofill provider. The autofill manager of the
 * current activity is preferred; the application context is only a fallback.
 */
class AutofillCommitter(
    private val activityInteractor: JGOAndroidActivityInteractor,
    private val appContext: Context
) {
    internal fun commitAutofill() {
        // AutofillManager exists from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Try to get the autofill manager from the current activity
            val autofillManager = activityInteractor.mainActivity?.getSystemService(
                AutofillManager::class.java
            ) ?: appContext.getSystemService(
                AutofillManager::class.java
            ) // Fallback to app context if activity is not present

            // commit() tells the autofill service the current field values are final, which may
            // prompt the user to save them.
            autofillManager?.commit()
        }
    }
}
