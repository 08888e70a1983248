package com.calreren.sdk.infra

/**
 * Output formats of formatPhone, matched by name ignoring case.
 */
enum class JGOPhoneNumberFormat {
    E164,
    NATIONAL,
    INTERNATIONAL,
}
