package com.calreren.sdk.location.beacons

import androidx.annotation.Keep
import com.calreren.sdk.infra.JGOAndroidExtensionContext

@Keep
class JGOAndroidBeaconsExtension(context: JGOAndroidExtensionContext) : JGOBeaconsExtension()
