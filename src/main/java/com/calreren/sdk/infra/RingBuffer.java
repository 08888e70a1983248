/*
 * A fixed-capacity buffer of 500 slots whose iterator yields elements from oldest to newest. head
 * marks the slot written last and size counts the filled slots; both fields are public, and the
 * iterator reads them again on every call.
 */
package com.calreren.sdk.infra;

import java.util.Iterator;

import kotlin.jvm.internal.markers.KMappedMarker;
import kotlinx.atomicfu.AtomicFU;
import kotlinx.atomicfu.AtomicInt;

public final class RingBuffer<T> implements Iterable<T>, KMappedMarker {
    public final Object[] buffer = new Object[500];
    /**
     * -1 means nothing has been written yet; once the buffer is full, the slot after head holds
     * the oldest element.
     */
    public int head = -1;
    public int size = 0;

    public RingBuffer() {
    }

    @Override // java.lang.Iterable
    public Iterator<T> iterator() {
        // Each call returns a new iterator starting at position 0, so several walks over the
        // buffer run independently.
        return new RingBufferIterator();
    }

    private final class RingBufferIterator implements Iterator<T>, KMappedMarker {
        /**
         * The position counter is read and advanced atomically, so each next() call takes its own
         * index.
         */
        public final AtomicInt counter = AtomicFU.atomic(0);

        public RingBufferIterator() {
        }

        @Override // java.util.Iterator
        public T next() {
            RingBuffer ringBuffer = RingBuffer.this;
            int andIncrement = this.counter.getAndIncrement();
            int i = ringBuffer.size;
            // Throws on an empty buffer or a negative counter before any slot is read.
            if (i == 0 || andIncrement > i || andIncrement < 0) {
                throw new IndexOutOfBoundsException(String.valueOf(andIncrement));
            }
            Object[] objArr = ringBuffer.buffer;
            // Until the buffer is full, elements sit from slot 0 in write order and the counter
            // indexes them directly. Once full, reading starts just after head and wraps: with
            // head 4, index 0 reads slot 5 and index 495 reads slot (5+495)%500 = 0.
            if (i == objArr.length) {
                // Once full, the oldest element sits just after head.
                int start = 0;
                if (i == objArr.length) {
                    start = (ringBuffer.head + 1) % i;
                }
                return (T) objArr[(start + andIncrement) % objArr.length];
            }
            return (T) objArr[andIncrement];
        }

        @Override // java.util.Iterator
        public boolean hasNext() {
            // Checks against the current size, so elements added while iterating can lengthen the
            // walk.
            return this.counter.getValue() < RingBuffer.this.size;
        }

        @Override // java.util.Iterator
        public void remove() {
            // The iterator is read-only, so remove always throws.
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }

        @Override // java.util.Iterator
        public void forEachRemaining(java.util.function.Consumer<? super T> consumer) {
            Iterator.super.forEachRemaining(consumer);
        }
    }
}
