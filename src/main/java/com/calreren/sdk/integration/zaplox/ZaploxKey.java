/*
 * Abstracts a key that offers an unlock call returning a result and a lock call.
 */
package com.calreren.sdk.integration.zaplox;

public interface ZaploxKey {
    Object unlock();
    void lock();
}
