package com.calreren.sdk.util

/**
 * a [Subject] which buffers the events emitted while there are no observers and delivers
 * them to the next observer that subscribes
 */
class BufferedSubject<DataT : Any>(
    private val lock: Lockable
) : Subject<DataT>() {
    private val buffer = mutableListOf<DataT>()

    /**
     * The observer is registered first and the buffer drained afterwards, so only the first
     * subscriber receives the buffered events.
     */
    override fun subscribe(observer: Observer<DataT>): Cancellable {
        val subscription = super.subscribe(observer)
        val missedEvents = lock.withLock {
            buffer.toList().also { buffer.clear() }
        }
        // Replayed outside the lock, so observer code never runs while it is held.
        missedEvents.forEach { observer.observe(it) }
        return subscription
    }

    override fun emit(data: DataT) {
        //if no observers buffer event lock protected
        val observers = lock.withLock {
            this@BufferedSubject.observers.observerRef.get().also {
                if (it.isEmpty()) buffer.add(data)
            }
        }
        // Events are buffered only while the observer set is empty.
        observers.forEach {
            it.observe(data)
        }
    }
}
