/*
 * Declares a single build method whose result is typed only as Object.
 */
package com.calreren.sdk.keypr;

public interface KeyprBuilder {
    Object build();
}
