// Test stand-in for what the device does before Application.onCreate: Robolectric installs no
// library content providers, so the Facebook SDK's init provider is replaced by its call here.
package com.calreren.app

import android.app.Application
import com.facebook.FacebookSdk
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowApplication

@Implements(Application::class)
class ShadowAppStart : ShadowApplication() {
    @RealObject
    private lateinit var app: Application

    @Implementation
    protected fun onCreate() {
        FacebookSdk.setApplicationId("0")
        FacebookSdk.setClientToken("0")
        FacebookSdk.sdkInitialize(app)
    }
}
