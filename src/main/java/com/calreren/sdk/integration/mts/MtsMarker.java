/*
 * Declares an empty interface, so implementing it adds no methods or behaviour.
 */
package com.calreren.sdk.integration.mts;

public interface MtsMarker {}
