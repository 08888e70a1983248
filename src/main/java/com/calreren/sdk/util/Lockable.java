/*
 * Declares a lock operation and its matching unlock operation.
 */
package com.calreren.sdk.util;

public interface Lockable {
    void lock();

    void unlock();
}
