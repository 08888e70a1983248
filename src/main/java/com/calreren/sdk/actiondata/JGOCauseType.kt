package com.calreren.sdk.actiondata

/**
 * What started an action or a navigation.
 */
enum class JGOCauseType {
    CT_UNKNOWN,
    CT_APP_LAUNCH,
    CT_BUTTON_PRESS,
    CT_TIMER_FIRED,
    CT_PULL_TO_REFRESH,
    CT_SHAKE,
    CT_SWIPE_LEFT,
    CT_SWIPE_RIGHT,
    CT_FORM,
    CT_WEBVIEW,
    CT_PUSH,
    CT_URL_SCHEME,
    CT_PREVIEW,
    CT_SERVER,
    CT_TTL,
    CT_FORCE_UPGRADE;

    companion object {
        /**
         * The name without the CT_ prefix, as in "BUTTON_PRESS"; used in action descriptions.
         */
        fun describe(type: JGOCauseType): String = type.name.removePrefix("CT_")

        /**
         * The "how" entry of a scene change report, as in "button_press".
         */
        fun toReportString(type: JGOCauseType): String = describe(type).lowercase()
    }
}
