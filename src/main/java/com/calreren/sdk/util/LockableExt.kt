package com.calreren.sdk.util

/**
 * Runs block while holding the lock, and releases it even when block throws.
 */
inline fun <T> Lockable.withLock(block: () -> T): T {
    lock()
    try {
        return block()
    } finally {
        unlock()
    }
}
