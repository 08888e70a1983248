/*
 * A closed set of report events: screen views and logins, with the login method defaulting to
 * Form.
 */
package com.calreren.sdk.report

sealed interface ReportEvent {

    data class ScreenView(
        val screenName: String,
        val screenClass: String
    ) : ReportEvent

    data class Login(
        val method: String = "Form"
    ) : ReportEvent
}
