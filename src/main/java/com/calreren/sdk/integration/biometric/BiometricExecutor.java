/*
 * Action handler built from ActionParams: perform hands the work to a
 * JGOADBiometricStoreCredentials made from the same params, while executeWith passes a prepared
 * map straight to BiometricCredentialsKt.launchStoreCredentials.
 */
package com.calreren.sdk.integration.biometric;

import com.calreren.sdk.actiondata.ActionHandler;
import com.calreren.sdk.actiondata.ActionParams;
import com.calreren.sdk.actiondata.SdkServices;

import java.util.LinkedHashMap;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class BiometricExecutor implements ActionHandler {

    public static final Companion Companion = new Companion();

    public static final class Companion {
    }

    private final ActionParams params;

    public BiometricExecutor(ActionParams params) {
        this.params = params;
    }

    /** Stores the form data the action names (BIOMETRIC_STORE_CREDENTIALS). */
    @Override // com.calreren.sdk.actiondata.ActionHandler
    public final Object perform(SdkServices sdkServices, Continuation<Object> continuation) {
        // A fresh delegate is built on each call, and its result, which in the Kotlin suspend
        // convention may be the suspension marker, is returned unchanged.
        return new JGOADBiometricStoreCredentials(params).perform(sdkServices, continuation);
    }

    /**
     * Returns Unit.INSTANCE right after the launch call, so it completes without suspending.
     */
    public final Unit executeWith(LinkedHashMap map, SdkServices sdkServices, Continuation continuation) {
        BiometricCredentialsKt.launchStoreCredentials(map, sdkServices);
        return Unit.INSTANCE;
    }
}
