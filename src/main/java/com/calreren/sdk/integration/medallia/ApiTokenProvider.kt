/*
 * Returns the extension's current apiToken on each invocation, or null.
 */
package com.calreren.sdk.integration.medallia

class ApiTokenProvider(
    private val extension: JGOMedalliaExtension
) : () -> String? {

    override fun invoke(): String? {
        return extension.apiToken
    }

}
