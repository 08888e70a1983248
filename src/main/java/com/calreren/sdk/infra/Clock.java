/*
 * Exposes two long time readings behind an interface, so callers read time through whichever
 * implementation they are given.
 */
package com.calreren.sdk.infra;

public interface Clock {
    long currentTimeMillis();

    long elapsedRealtime();
}
