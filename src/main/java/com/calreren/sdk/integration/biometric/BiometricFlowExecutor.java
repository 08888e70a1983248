/*
 * Action handler built from ActionParams: perform delegates to a JGOADBiometricSubmitCredentials
 * made from the same params, and executeFor forwards a SubmitBox to
 * BiometricCredentialsKt.submitCredentials.
 */
package com.calreren.sdk.integration.biometric;

import com.calreren.sdk.actiondata.ActionHandler;
import com.calreren.sdk.actiondata.ActionParams;
import com.calreren.sdk.actiondata.SdkServices;
import com.calreren.sdk.box.SubmitBox;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class BiometricFlowExecutor implements ActionHandler {

    public static final Companion Companion = new Companion();

    public static final class Companion {
    }

    private final ActionParams params;

    public BiometricFlowExecutor(ActionParams params) {
        this.params = params;
    }

    /** Submits the submit box the action names with the stored credentials (BIOMETRIC_SUBMIT_CREDENTIALS). */
    @Override // com.calreren.sdk.actiondata.ActionHandler
    public final Object perform(SdkServices sdkServices, Continuation<Object> continuation) {
        // Builds a new delegate on each call and returns its result as is, so any suspension of
        // the delegate becomes this call's suspension.
        return new JGOADBiometricSubmitCredentials(params).perform(sdkServices, continuation);
    }

    /**
     * The continuation is passed through unchanged, so the caller resumes when submitCredentials
     * finishes.
     */
    public final Object executeFor(SubmitBox submitBox, SdkServices sdkServices, Continuation<? super Unit> continuation) {
        return BiometricCredentialsKt.submitCredentials(submitBox, sdkServices, continuation);
    }
}
