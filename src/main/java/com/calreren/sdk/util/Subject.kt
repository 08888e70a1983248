package com.calreren.sdk.util

/**
 * an [Observable] which passes every emitted value to its current observers
 */
open class Subject<DataT : Any> : Observable<DataT>() {
    val observers = ObserverSet<Observer<DataT>>()

    /**
     * Unsubscribing goes through the returned Cancellable.
     */
    override fun subscribe(observer: Observer<DataT>): Cancellable {
        return observers.subscribe(observer)
    }

    open fun emit(data: DataT) {
        // The observer set is read once per emit, and each observer gets the value in that set's
        // order.
        val observers = observers.observerRef.get()
        observers.forEach {
            it.observe(data)
        }
    }
}
