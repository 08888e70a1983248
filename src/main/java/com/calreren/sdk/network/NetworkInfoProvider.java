/*
 * Reports the current network as a JGONetworkInfo value, and its name and type as strings.
 */
package com.calreren.sdk.network;

public interface NetworkInfoProvider {
    JGONetworkInfo getNetworkInfo();
    String getNetworkName();
    String getNetworkType();
}
