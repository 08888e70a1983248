/*
 * Registering a listener here never stores it; addObserver immediately invokes that listener's
 * onAllViewsStopped callback once.
 */
package com.calreren.sdk.infra

import com.calreren.sdk.api.JGOAppCycleListener
import com.calreren.sdk.util.ObserverRegistry

class AllViewsStoppedObserver : ObserverRegistry<JGOAppCycleListener> {
    override fun addObserver(observer: JGOAppCycleListener) {
        observer.onAllViewsStopped()
    }
}
