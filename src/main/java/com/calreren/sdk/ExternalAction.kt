package com.calreren.sdk

import com.calreren.sdk.util.HexColor
import com.calreren.sdk.util.Timestamp

/** An external action used by [JGOIntents] */
public sealed class ExternalAction {
    /** An SMS action */
    public data class Sms(val recipient: String, val message: String?) : ExternalAction()

    /** A call action */
    public data class Dial(val tel: String) : ExternalAction()

    /** An email action */
    public data class Email(val mailto: String, val mailSubject: String?, val mailMessage: String?) :
        ExternalAction()

    /**
     * @param uri a URI to open
     */
    public data class Uri(
        val uri: String,
        val toolbarColor: HexColor?,
        val foregroundColor: HexColor?,
        val backButtonText: String?,
    ) : ExternalAction()

    /** An 'add to calendar' action */
    public data class AddToCalendar(
        val title: String,
        val startInstant: Timestamp,
        val endInstant: Timestamp,
        val isAllDay: Boolean,
        val alarm: Boolean,
        val location: String?,
        val notes: String?,
        val url: String?,
    ) : ExternalAction()

    /** A map action */
    public data class Map(val query: String?, val lat: Double?, val lng: Double?, val zoom: Int?) : ExternalAction()

    /** A request to the environment to open this app's details settings */
    public object OpenAppSettings : ExternalAction()

    /** A request to the environment to start the in-app review flow */
    public object RequestAppReview : ExternalAction()

    /** A request to download a file */
    public data class Download(
        val uri: String,
        val filename: String,
    ) : ExternalAction()
}
