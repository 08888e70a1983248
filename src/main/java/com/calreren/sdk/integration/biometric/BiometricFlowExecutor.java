package com.calreren.sdk.integration.biometric;

import com.calreren.sdk.actiondata.ActionHandler;
import com.calreren.sdk.actiondata.SdkServices;
import com.calreren.sdk.box.SubmitBox;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class BiometricFlowExecutor implements ActionHandler {

    public static final Companion Companion = new Companion();

    public static final class Companion {
    }

    @Override // com.calreren.sdk.actiondata.ActionHandler
    public final Object perform(SdkServices sdkServices, Continuation<Object> continuation) {
        BiometricCredentialsKt.deleteCredentials();
        return Unit.INSTANCE;
    }

    /**
     * A suspending variant of execute that also receives a specific SubmitBox.
     */
    public final Object executeFor(SubmitBox submitBox, SdkServices sdkServices, Continuation<? super Unit> continuation) {
        return BiometricCredentialsKt.submitCredentials(submitBox, sdkServices, continuation);
    }
}
