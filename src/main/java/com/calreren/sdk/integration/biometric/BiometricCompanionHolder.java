/*
 * Holds only a static Companion singleton whose class declares no members.
 */
package com.calreren.sdk.integration.biometric;


public final class BiometricCompanionHolder {

    public static final Companion Companion = new Companion();

    public static final class Companion {
    }
}
