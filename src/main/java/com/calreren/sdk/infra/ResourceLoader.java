/*
 * Loads a named resource as raw bytes; any failure comes out as a checked Exception.
 */
package com.calreren.sdk.infra;

public interface ResourceLoader {
    byte[] loadBytes(String name) throws Exception;
}
