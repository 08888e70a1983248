/*
 * Declares a two-step component contract with reset and start methods that take no arguments and
 * return nothing.
 */
package com.calreren.sdk.infra;

public interface Lifecycle2 {
    void reset();

    void start();
}
