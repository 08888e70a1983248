/*
 * Supplies fixed log text saying work waits until the manager is set up.
 */
package com.calreren.sdk.integration.zaplox


object SuspendingManagerMessage : () -> String {
    override fun invoke() = "Suspending until ZaploxManager is set up..."
}
