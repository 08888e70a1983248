/*
 * Runs eight threads of 10 000 increments each on one AtomicCounter, then one decrement, and
 * expects its string to read 79999.
 */
package atomics

import kotlinx.atomicfu.TraceBase
import org.junit.Assert.assertEquals
import org.junit.Test
import kotlin.concurrent.thread

/**
 * Concurrent increments are never lost.
 */
class AtomicCounterTest {
    @Test
    fun countsEveryIncrementAcrossThreads() {
        val counter = AtomicCounter(TraceBase.None)
        (1..8).map { thread { repeat(10_000) { counter.increment() } } }.forEach { it.join() }
        counter.decrement()
        println("8 threads x 10000 increments, then one decrement: $counter")
        // 80 000 increments minus one.
        assertEquals("79999", counter.toString())
    }
}
