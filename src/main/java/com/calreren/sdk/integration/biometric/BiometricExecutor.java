package com.calreren.sdk.integration.biometric;

import com.calreren.sdk.actiondata.ActionHandler;
import com.calreren.sdk.actiondata.SdkServices;

import java.util.LinkedHashMap;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class BiometricExecutor implements ActionHandler {

    public static final Companion Companion = new Companion();

    public static final class Companion {
    }

    @Override // com.calreren.sdk.actiondata.ActionHandler
    public final Object perform(SdkServices sdkServices, Continuation<Object> continuation) {
        return BiometricCredentialsKt.retrieveCredentials(sdkServices, continuation);
    }

    /**
     * Unlike execute, this declares Unit as its return type directly while still accepting a
     * continuation.
     */
    public final Unit executeWith(LinkedHashMap map, SdkServices sdkServices, Continuation continuation) {
        BiometricCredentialsKt.launchStoreCredentials(map, sdkServices);
        return Unit.INSTANCE;
    }
}
