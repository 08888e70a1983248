/*
 * Wraps a CompletableDeferred as a function that completes it with its argument.
 */
package com.calreren.sdk.util

import kotlinx.coroutines.CompletableDeferred

class CompleteReference(private val receiver: CompletableDeferred<Any?>) : (Any?) -> Unit {
    override fun invoke(output: Any?) {
        receiver.complete(output)
    }
}
