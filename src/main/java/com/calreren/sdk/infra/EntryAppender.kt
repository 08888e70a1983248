/*
 * Writes one marker into a ring buffer: head moves forward one slot with wraparound, and size
 * grows only until it reaches capacity.
 */
package com.calreren.sdk.infra

private class EntryAppender(
    private val entry: InfraMarker,
) : (RingBuffer<InfraMarker>) -> Unit {
    override fun invoke(it: RingBuffer<InfraMarker>) {
        it.head = (it.head + 1) % it.buffer.size
        it.buffer[it.head] = entry
        if (it.size < it.buffer.size) {
            it.size++
        }
    }
}
