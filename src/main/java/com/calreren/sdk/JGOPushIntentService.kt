/*
 * Forwards Firebase messaging callbacks to the SDK singleton's notifications. A new token goes to
 * tokenFlow, each received message goes to messageFlow, and a deleted-messages notice goes to
 * resetFlow as Unit. The service holds no state of its own and looks up the singleton on every
 * callback.
 */
package com.calreren.sdk

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.calreren.sdk.infra.JGOSDKDelegate2 as JGOSDKDelegate

class JGOPushIntentService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        with(JGOSDKDelegate.getInstance().notifications) {
            tokenFlow.emit(token)
        }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        with(JGOSDKDelegate.getInstance().notifications) {
            messageFlow.emit(message)
        }
    }

    override fun onDeletedMessages() {
        with(JGOSDKDelegate.getInstance().notifications) {
            resetFlow.emit(Unit)
        }
    }
}
