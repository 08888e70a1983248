package com.calreren.sdk.report

/**
 * Report events. The constant name is the "event" value of an uploaded report, and
 * JGOSDKDelegate.logReport looks constants up by that name.
 */
enum class JGOReportEventType {
    APP_START,
    APP_STOP,
    APP_CRASH,
    INFO,
    ERROR,
    SCENE_CHANGE,
    SCENE_LOAD_TIME,
    SCENE_VIEW_TIME,
    LIST_VIEW_TIME,
    PUSH,
    LOGIN,
    LOGOUT,
    HTTP,
    TEL,
    SMS,
    MAILTO,
    MAP,
    SCAN,
    SHARE,
    SHARE_EMAIL,
    SHARE_SMS,
    SHARE_FACEBOOK,
    SHARE_TWITTER,
    LOCATION,
    FENCE_ENTER,
    FENCE_EXIT,
    FENCE_TRIGGER,
    FACEBOOK_CONNECT,
    MEDALLIA_SHOW_FORM,
    ZAPLOX_CHECKIN,
    ZAPLOX_CHECKOUT,
    ACUANT_DOCUMENT_CAPTURED,
    ACUANT_SELFIE_CAPTURED,
    GT_USB_CON,
    GT_USB_DIS,
    DEBUG_STARTUP,
    DEBUG_FORM,
    DEBUG_LOCAL_SCENE_CHANGE,
    DEBUG_LOCAL_SCENE_LOAD,
    DEBUG_LOCATION_INFO,
    DEBUG_FENCE_INFO,
    DEBUG_BEACON_INFO,
    DEBUG_MEMORY_ERROR;

    /**
     * Debug events are the DEBUG_ constants; they are only kept while debug reporting is on.
     */
    fun isDebugEvent(): Boolean = name.startsWith("DEBUG_")
}
