package com.calreren.sdk.util

import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.concurrent.locks.ReentrantLock

/**
 * The report queue is a BufferedSubject: reports logged before the uploader subscribes wait in
 * it and reach the first subscriber; later reports go straight to the subscribers until they
 * cancel.
 */
class BufferedSubjectTest {
    private val lock = object : Lockable {
        private val l = ReentrantLock()
        override fun lock() = l.lock()
        override fun unlock() = l.unlock()
    }

    @Test
    fun eventsWaitForTheFirstObserver() {
        val subject = BufferedSubject<String>(lock)
        subject.emit("app_start")
        subject.emit("scene_change")
        val seen = mutableListOf<String>()
        val subscription = subject.subscribe { seen += it }
        subject.emit("scene_view_time")
        subscription.cancel()
        subject.emit("app_stop")
        println("uploader saw $seen")
        assertEquals(listOf("app_start", "scene_change", "scene_view_time"), seen)
        val late = mutableListOf<String>()
        subject.subscribe { late += it }
        assertEquals(listOf("app_stop"), late)
    }
}
