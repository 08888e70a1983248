package com.calreren.app

import com.bugsnag.android.Severity
import com.bugsnag.android.m1_2
import com.bugsnag.android.n0_2
import com.calreren.sdk.box.params.SceneData
import com.calreren.sdk.infra.firstSceneStackItem
import com.calreren.sdk.property.JGOProperty

class ErrorEventEnricher(
    private val severity: Severity,
    private val property: JGOProperty,
    private val application: JGOApplication,
) : m1_2 {
    /**
     * Tags every reported event with the property code and name under the "app" section.
     */
    override fun a(event: n0_2) {
        event.a.n.d = severity
        event.a("app", "propCode", property.propertyCode.id)
        event.a("app", "propName", property.propName)
        // rootScene is added only when a scene stack exists and its first item yields an instance
        // key.
        application.sceneStack?.firstSceneStackItem()?.let { SceneData.instanceKeyOf(it) }?.let {
            event.a("app", "rootScene", it)
        }
    }
}
