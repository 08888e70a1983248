/*
 * An empty final class with no members; it holds no state and has no behavior.
 */
package com.calreren.sdk.infra;

public final class InfraMarker {}
