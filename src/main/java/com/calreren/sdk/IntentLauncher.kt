package com.calreren.sdk

/** Opens an [ExternalAction] in another app; false when nothing could handle it. */
interface IntentLauncher {
    suspend fun launch(action: ExternalAction): Boolean
}
