/*
 * Builds a message describing an activity result: the result, its extras' keys and the
 * interactor's pendingResult.
 */
package com.calreren.sdk.infra

import android.os.Bundle
import androidx.activity.result.ActivityResult

private class OnActivityResultMessage(
    private val value: ActivityResult,
    private val interactor: JGOAndroidActivityInteractor
) : () -> String {
    override fun invoke(): String {
        // Each step is null-safe, so missing data or extras prints extras=null.
        val extras: Bundle? = value.data?.extras
        val keys: Set<String>? = extras?.keySet()
        val map: HashSet<String>? = keys?.toHashSet()
        return "onActivityResult($value), extras=$map, action=${interactor.pendingResult}"
    }
}
