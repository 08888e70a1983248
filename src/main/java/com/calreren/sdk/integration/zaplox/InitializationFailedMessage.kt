/*
 * Supplies fixed log text reporting that initialization failed, built only when invoked.
 */
package com.calreren.sdk.integration.zaplox


private object InitializationFailedMessage : () -> String {
    override fun invoke() = "Zaplox initialization failed"
}
