// Stand-in for the AppsFlyer attribution SDK (init and start only), which this build doesn't
// bundle. It keeps the dev key it was started with.
package com.appsflyer

import android.content.Context

class AppsFlyerLib private constructor() {
    var devKey: String? = null
        private set
    var started = false
        private set

    fun init(devKey: String, listener: Any?, context: Context): AppsFlyerLib = also { this.devKey = devKey }

    fun start(context: Context) {
        started = devKey != null
    }

    companion object {
        private val instance = AppsFlyerLib()

        @JvmStatic
        fun getInstance(): AppsFlyerLib = instance
    }
}
