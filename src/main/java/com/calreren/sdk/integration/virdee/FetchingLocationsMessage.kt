/*
 * Supplies the fixed status text shown while tenant locations are fetched.
 */
package com.calreren.sdk.integration.virdee

private object FetchingLocationsMessage : () -> String {
    override fun invoke(): String = "Fetching tenant locations"
}
