package com.calreren.sdk.util

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import java.util.concurrent.atomic.AtomicInteger

/**
 * The image and font loaders preload through DistinctCoroutineScope: callers asking for the same
 * url while its load runs share that load; once it ends, the next call loads again.
 */
class DistinctCoroutineScopeTest {
    @Test
    fun concurrentLoadsOfOneKeyShareOneJob() = runBlocking {
        val loads = AtomicInteger()
        val gate = CompletableDeferred<Unit>()
        val cache = DistinctCoroutineScope<String, Int>(CoroutineScope(Dispatchers.Default))
        val builder: suspend (String) -> Int = { url -> gate.await(); loads.incrementAndGet(); url.length }
        val first = cache.getOrLaunch(builder, "https://example.test/a.png")
        val second = cache.getOrLaunch(builder, "https://example.test/a.png")
        val other = cache.getOrLaunch(builder, "https://example.test/bb.png")
        assertSame(first, second)
        gate.complete(Unit)
        println("sizes: ${first.await()} ${second.await()} ${other.await()}, loads=${loads.get()}")
        assertEquals(2, loads.get())
        cache.getOrLaunch(builder, "https://example.test/a.png").await()
        assertEquals(3, loads.get())
    }
}
