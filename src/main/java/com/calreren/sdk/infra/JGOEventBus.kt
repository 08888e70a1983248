/*
 * Relays SDK events to observers that the host registers on one Subject. postDataEvent turns a
 * data type's JSON name into a script, logs it and emits it as a "jgo_get_data" event.
 */
package com.calreren.sdk.infra

import com.calreren.sdk.JGOSDKDataType
import com.calreren.sdk.JGOSDKEvent
import com.calreren.sdk.util.Observer
import com.calreren.sdk.util.Subject

/**
 * Carries the SDK events (pause, data hand-off) to the host app's observers.
 */
class JGOEventBus(
    private val logger: JGOLogger,
    private val jsDataBuilder: JsDataBuilder,
) {
    val events = Subject<JGOSDKEvent>()

    fun addObserver(observer: Observer<JGOSDKEvent>) {
        events.subscribe(observer)
    }

    fun postDataEvent(dataType: JGOSDKDataType) {
        val script = jsDataBuilder.buildDataScript(dataType.jsonName)
        logger.debug("JGOEventBus") { "jgo_get_data: $script" }
        events.emit(JGOSDKEvent("jgo_get_data", script))
    }
}
