/*
 * Stamps each Bugsnag error event with a fixed severity and with property metadata before the
 * event is sent. ErrorObserver builds one of these for each reported error, passing in the
 * severity it has already mapped.
 */
package com.calreren.app

import com.bugsnag.android.Severity
import com.bugsnag.android.Event
import com.bugsnag.android.OnErrorCallback
import com.calreren.sdk.box.params.SceneData
import com.calreren.sdk.infra.firstSceneStackItem
import com.calreren.sdk.property.JGOProperty

class ErrorEventEnricher(
    private val severity: Severity,
    private val property: JGOProperty,
    private val application: JGOApplication,
) : OnErrorCallback {
    override fun onError(event: Event): Boolean {
        event.severity = severity
        event.addMetadata("app", "propCode", property.propertyCode.code)
        event.addMetadata("app", "propName", property.propName)
        // The root scene key is added only when a scene stack exists and its first item has a key.
        application.sceneStack?.firstSceneStackItem()?.key?.let {
            event.addMetadata("app", "rootScene", it)
        }
        // Returning true tells Bugsnag to send the event; returning false would drop it.
        return true
    }
}
