/*
 * Runs the callback only on its first observation. The flag's compare-and-set admits a single
 * call, which cancels the stored subscription, if one is set, before calling back.
 */
package com.calreren.sdk.util

import kotlinx.atomicfu.AtomicBoolean
import kotlin.jvm.internal.Ref

class OnceObserver(
    private val firedFlag: AtomicBoolean,
    private val subscription: Ref.ObjectRef<Cancellable?>,
    private val callback: (Any) -> Unit
) : Observer<Any> {
    override fun observe(data: Any) {
        if (firedFlag.compareAndSet(false, true)) {
            subscription.element?.cancel()
            callback(data)
        }
    }
}
