package com.calreren.sdk.integration.zaplox

import pa.Callback

/**
 * The text never changes, so one shared object serves every use.
 */
private object SuspendingManagerMessage : Callback<String> {
    override fun invoke() = "Suspending until ZaploxManager is set up..."
}
