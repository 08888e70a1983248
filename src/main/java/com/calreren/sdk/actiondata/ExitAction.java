package com.calreren.sdk.actiondata;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class ExitAction implements ActionHandler {

    /**
     * Hands off to appDelegate.reset(), which finishes the main activity, then completes synchronously with Unit.
     */
    @Override
    public Object perform(final SdkServices services, final Continuation<? super Object> continuation) {
        services.getAppDelegate().reset();
        return Unit.INSTANCE;
    }

    @Override
    public String toString() {
        return "EXIT";
    }
}
