/*
 * Carries the error payload given to the error callbacks; both fields are optional and default to
 * null.
 */
package com.calreren.sdk.integration.sgconnect

data class SGError(
    val errorType: JGOSGErrorType? = null,
    val errorMessage: String? = null,
)
