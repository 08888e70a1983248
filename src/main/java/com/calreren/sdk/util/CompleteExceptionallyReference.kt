/*
 * Wraps a CompletableDeferred as a function that fails it with the given throwable.
 */
package com.calreren.sdk.util

import kotlinx.coroutines.CompletableDeferred

class CompleteExceptionallyReference(private val receiver: CompletableDeferred<Any?>) : (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        receiver.completeExceptionally(t)
    }
}
