/*
 * Exposes the extension's verification parameters as a function, re-reading them on each call.
 */
package com.calreren.sdk.integration.zaplox

private class JGOZaploxVerificationDialogDescriptorZaplox(
    private val extension: JGOZaploxExtension
) : () -> Map<String, String> {
    override fun invoke(): Map<String, String> {
        return extension.verificationParameters
    }
}
