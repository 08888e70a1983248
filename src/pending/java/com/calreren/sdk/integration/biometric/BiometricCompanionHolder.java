package com.calreren.sdk.integration.biometric;

import com.calreren.sdk.actiondata.ActionHandler;

public final class BiometricCompanionHolder implements ActionHandler {

    /**
     * An empty companion object, exposed as the static Companion field.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
    }
}
