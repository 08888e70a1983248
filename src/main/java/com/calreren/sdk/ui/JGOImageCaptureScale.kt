package com.calreren.sdk.ui

/** How a captured image is scaled into the requested size. */
enum class JGOImageCaptureScale(val jsonValue: String) { CONTAIN("contain"), COVER("cover") }
