package com.calreren.sdk.integration.sgconnect;

/** Supported error types */
public enum JGOSGErrorType {

    /**
     * Declaration order fixes each constant's ordinal(), so new types belong at the end if
     * ordinals are ever stored or compared. UNKNOWN is the fallback for errors matching no other
     * type.
     */
    UNKNOWN,

    /**
     * This error occurs when the client's device does not support Bluetooth
     */
    BLUETOOTH_UNSUPPORTED,

    /**
     * This error occurs when the client does not provide permission to use Bluetooth
     */
    BLUETOOTH_UNAUTHORIZED,

    /**
     * This error occurs when the client turned off Bluetooth on their device
     */
    BLUETOOTH_POWERED_OFF,

    /**
     * This error occurs when the client did not provide permission to access location services.
     */
    LOCATION_UNAUTHORIZED,

    DATA_CONGRUENCY,

    SECURITY,

    /**
     * A general communication error.
     */
    COMMUNICATION,

    INVALID_DEVICE_STATE,


    /**
     * Error has occurred while trying to connect a Bluetooth device
     */
    CONNECTION,

    /**
     * Error has occurred while trying to disconnect a Bluetooth device
     */
    DISCONNECTION,

    NO_DEVICE_FOUND
}
