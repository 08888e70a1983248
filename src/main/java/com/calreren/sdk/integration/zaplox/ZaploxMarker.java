/*
 * Declares an empty interface with no methods for implementers to provide.
 */
package com.calreren.sdk.integration.zaplox;

public interface ZaploxMarker {}
