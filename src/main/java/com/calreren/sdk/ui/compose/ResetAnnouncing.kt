package com.calreren.sdk.ui.compose

import android.view.ViewConfiguration
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/** Clears the announcing flag once the platform's scroll delay has passed. */
suspend fun resetAnnouncing(announcing: MutableState<Boolean>) {
    // Suspends for the platform scroll default delay in milliseconds; if cancelled here, the flag
    // stays set.
    delay(ViewConfiguration.getScrollDefaultDelay().toLong())
    announcing.value = false
}
