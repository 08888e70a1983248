/*
 * Three biometric kinds, each paired with a lowercase string from getValue; for example, UNKNOWN
 * maps to "unknown".
 */
package com.calreren.sdk.integration.biometric;

public enum JGOBiometricType {
    FINGERPRINT("fingerprint"),
    FACE("face"),
    UNKNOWN("unknown");

    private final String value;

    JGOBiometricType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
