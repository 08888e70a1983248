// Stand-in for the Zendesk Chat SDK (init, visitor info, chat screen, end chat), which this build
// doesn't bundle. The chat screen is recorded with the visitor it was opened for.
package zendesk.chat

import android.app.Activity
import android.content.Context

object Chat {
    class VisitorInfo(val name: String, val email: String, val phoneNumber: String, val note: String)

    var accountKey: String? = null
        private set
    var visitorInfo: VisitorInfo? = null
    var openChats = 0
        private set

    fun init(context: Context, accountKey: String, appId: String) {
        this.accountKey = accountKey
    }

    var requestCode: Int? = null
        private set

    fun startChat(activity: Activity?, requestCode: Int) {
        checkNotNull(accountKey) { "Chat not initialized" }
        this.requestCode = requestCode
        openChats++
    }

    fun endChat() {
        openChats = 0
    }
}
