/*
 * Supplies a new marker ring buffer built with RingBuffer's no-argument constructor.
 */
package com.calreren.sdk.infra

private object RingBufferFactory : () -> RingBuffer<InfraMarker> {
    override fun invoke(): RingBuffer<InfraMarker> = RingBuffer()
}
