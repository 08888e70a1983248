// Stand-in for the Xtremepush SDK's PushConnector (start with an app key, set the user), which this
// build doesn't bundle.
package ie.imobile.extremepush

import android.app.Application

object PushConnector {
    var appKey: String? = null
        private set
    var user: String? = null
        private set

    fun start(application: Application, appKey: () -> String) {
        this.appKey = appKey()
    }

    fun setUser(user: String?) {
        this.user = user
    }
}
