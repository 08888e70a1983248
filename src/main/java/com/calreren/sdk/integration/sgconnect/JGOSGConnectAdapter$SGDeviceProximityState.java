package com.calreren.sdk.integration.sgconnect;

/**
 * UNKNOWN covers any proximity that is neither in range nor out of range.
 */
public enum JGOSGConnectAdapter$SGDeviceProximityState {
    UNKNOWN,

    /** Device is within immediate range */
    DEVICEINRANGE,

    /** Device is out of immediate range */
    DEVICEOUTOFRANGE
}
