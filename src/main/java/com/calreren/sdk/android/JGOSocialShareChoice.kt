package com.calreren.sdk.android

/** The share targets of the share dialog, in the order it lists them. */
enum class JGOSocialShareChoice(private val label: String) {
    FACEBOOK("Facebook"), TWITTER("Twitter"), EMAIL("Email"), SMS("SMS");

    override fun toString(): String = label
}
