/*
 * Yields the extension's current API token, or an empty string while none is set.
 */
package com.calreren.sdk.integration.xtremepush

class ApiTokenCallback(private val extension: JGOXtremepushExtension) : () -> String {
    override fun invoke(): String = extension.apiToken.orEmpty()
}
