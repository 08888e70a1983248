/*
 * Marker interface in the igt package that declares no methods.
 */
package com.calreren.sdk.integration.igt;

public interface IgtListener {
}
