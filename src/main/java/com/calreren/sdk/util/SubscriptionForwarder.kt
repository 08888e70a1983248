package com.calreren.sdk.util

import kotlinx.coroutines.launch

/**
 * an [Observer] which hands each observation to the listener in a coroutine launched in the
 * manager's scope
 */
class SubscriptionForwarder<DataT>(
    private val manager: CoroutineSubscriptionManager,
    private val listener: DataT
) : Observer<Any> {
    /**
     * Data that is not an ObserverRegistry throws ClassCastException here. The type argument is
     * not checked.
     */
    override fun observe(data: Any) {
        @Suppress("UNCHECKED_CAST")
        val registry = data as ObserverRegistry<DataT>
        // Registration runs in a launched coroutine, so observe returns before the listener is
        // attached.
        manager.scope.launch { registry.addObserver(listener) }
    }
}
