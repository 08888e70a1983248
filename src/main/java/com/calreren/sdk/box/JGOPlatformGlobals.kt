/*
 * Relays each notification from the scene globals' notifier to an observer as a Unit event, so
 * observers are told that something changed but not what.
 */
package com.calreren.sdk.box

import com.calreren.sdk.platform.JGOTargetPlatform
import com.calreren.sdk.util.Cancellable
import com.calreren.sdk.util.Observable
import com.calreren.sdk.util.Observer
import com.calreren.sdk.util.observeEach

class JGOPlatformGlobals(
    private val platformState: SceneGlobals,
    platform: JGOTargetPlatform,
) : Observable<Unit>() {
    override fun subscribe(observer: Observer<Unit>): Cancellable = platformState.notifier.observeEach {
        observer.observe(Unit)
    }
}
