/*
 * Collects subscriptions so they can be cancelled together. Both subscribe helpers register with
 * the observable and keep the returned Cancellable.
 */
package com.calreren.sdk.util

/**
 *  holds a list of subscriptions to [Observable]s
 */
open class SubscriptionBag {
    /**
     * Kept in insertion order until cancel.
     */
    protected val subscriptions = mutableListOf<Cancellable>()

    open fun <T : Any> subscribe(
        observable: Observable<ObserverRegistry<T>>,
        listener: T
    ) = add(observable.observeValue(listener))

    open fun <T : Any> subscribeWith(
        observable: Subject<T>,
        listener: (T) -> Unit
    ) = add(observable.observeEach(listener))

    fun add(sub: Cancellable) {
        subscriptions.add(sub)
    }

    /**
     * Cancels each subscription in insertion order, then empties the list so that a second call
     * has nothing left to cancel.
     */
    fun cancel() {
        subscriptions.forEach(Cancellable::cancel)
        subscriptions.clear()
    }
}
