package com.calreren.sdk.infra

import androidx.activity.result.ActivityResult
import kotlinx.coroutines.delay
import com.calreren.sdk.util.withLock
import kotlin.coroutines.resume

private suspend fun JGOAndroidActivityInteractor.deliverActivityResult(
	value: ActivityResult
) {
	// Wait until the SDK is ready before resuming the pending caller
	while (!JGOSDKDelegate2.getConfig().actionQueue.job.isCompleted) {
		// Polls every 25 ms with no timeout until the config reports loaded.
		delay(25)
	}

	// Taking and clearing under the lock means a pending continuation is resumed at most once,
	// even if results arrive twice.
	val result = interactionState.withLock {
		val toReturn = pendingResult
		pendingResult = null
		toReturn
	}
	result?.resume(value)
}
