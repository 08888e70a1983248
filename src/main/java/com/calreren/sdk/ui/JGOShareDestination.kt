package com.calreren.sdk.ui

/** Where the user chose to share to. */
enum class JGOShareDestination { EMAIL, SMS, FACEBOOK, TWITTER, UNKNOWN }
