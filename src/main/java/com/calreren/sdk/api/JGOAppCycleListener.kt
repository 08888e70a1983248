package com.calreren.sdk.api

/**
 * App and view lifecycle callbacks. Listeners register through AppCycleObservable; extend
 * AppCycleAdapter to override only some of them.
 */
interface JGOAppCycleListener {
    fun onAppStarted()

    fun onClearAppData()

    fun onViewCreated()

    fun onViewStarted()

    fun onAllViewsStopped()

    fun onContentResumed()

    fun onViewDestroyed()

    fun onViewResumed()

    fun onViewPaused()

    fun onViewStopped()
}
