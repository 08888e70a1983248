package com.calreren.sdk.actiondata;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class ExitAction implements ActionHandler {

    /**
     * Hands off to appDelegate.exit(), then completes synchronously with Unit.
     */
    @Override
    public Object perform(final SdkServices services, final Continuation<Object> continuation) {
        services.appDelegate.exit();
        return Unit.INSTANCE;
    }

    @Override
    public String toString() {
        return "EXIT";
    }
}
