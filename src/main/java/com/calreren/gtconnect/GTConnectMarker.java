/*
 * Empty marker interface with no members, so implementing it adds no behavior.
 */
package com.calreren.gtconnect;

public interface GTConnectMarker {
}
