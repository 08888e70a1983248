/*
 * Message supplier that updateApiToken logs when initialize throws.
 */
package com.calreren.sdk.integration.medallia

val InitErrorMessage: () -> String = { "Error initializing Medallia SDK" }
