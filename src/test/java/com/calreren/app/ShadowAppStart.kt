// Test stand-in for what the device does before Application.onCreate: Robolectric installs no
// library content providers, so the init providers of the Facebook SDK and of ML Kit are replaced by their calls here
// (ML Kit's with the component registrars that its libraries' manifests list). The app's server setting
// is kept pointing at the content-server stand-in, as on a device where an earlier run set it.
package com.calreren.app

import android.app.Application
import android.content.Context
import com.calreren.sdk.persistent.JGOSettingKey
import com.facebook.FacebookSdk
import com.google.mlkit.common.internal.CommonComponentRegistrar
import com.google.mlkit.common.sdkinternal.MlKitContext
import com.google.mlkit.vision.common.internal.VisionCommonRegistrar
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
        MlKitContext.initializeIfNeeded(app, listOf(CommonComponentRegistrar(), VisionCommonRegistrar()))
        app.getSharedPreferences("JGOSettings-ctaw", Context.MODE_PRIVATE).edit()
            .putString(JGOSettingKey.JP_SETTINGS_SERVER.key, StandIn.url).commit()
    }
}
