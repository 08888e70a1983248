/*
 * Supplies the SDK's threading pieces: a main-thread check, coroutine dispatchers for main, IO and
 * default work, new fixed thread pools, and reentrant locks wrapped as Lockable.
 */
package com.calreren.sdk.android

import android.os.Build
import android.os.Looper
import com.calreren.sdk.util.Lockable
import com.calreren.sdk.util.ThreadProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import java.util.concurrent.Executors
import java.util.concurrent.locks.ReentrantLock

class AppThreads : ThreadProvider {
    init {
        Runtime.getRuntime().addShutdownHook(object : Thread() {
            override fun run() {
            }
        })
    }

    /**
     * Looper.isCurrentThread exists only from API 23 (M); older versions compare the current
     * thread with the main looper's thread instead.
     */
    override fun isMainThread(): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Looper.getMainLooper().isCurrentThread
        } else {
            Thread.currentThread() == Looper.getMainLooper().thread
        }

    // a new pool of three threads on every access
    override fun newThreadPoolDispatcher(): ExecutorCoroutineDispatcher =
        Executors.newFixedThreadPool(3).asCoroutineDispatcher()

    /**
     * The immediate main dispatcher runs work in place, without redispatching, when the caller is
     * already on the main thread.
     */
    override fun getMainDispatcher(): MainCoroutineDispatcher = Dispatchers.Main.immediate

    override fun getIoDispatcher(): CoroutineDispatcher = Dispatchers.IO

    override fun getDefaultDispatcher(): CoroutineDispatcher =
        Dispatchers.Default

    override fun newLock(): ReentrantMutex = ReentrantMutex()

    /**
     * Wraps ReentrantLock, so the thread holding it may lock again and must call unlock once for
     * each lock.
     */
    class ReentrantMutex : Lockable {
        private val lock = ReentrantLock()
        override fun lock() = lock.lock()
        override fun unlock() = lock.unlock()
    }
}
