/*
 * Action that fails on purpose: its RuntimeException carries the message "Simulated Error" and
 * propagates to whoever calls perform, and toString gives CRASH.
 */
package com.calreren.sdk.actiondata;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class CrashAction implements ActionHandler {

    /**
     * Always throws a RuntimeException, so perform never returns normally.
     */
    @Override
    public Object perform(final SdkServices services, final Continuation<? super Object> continuation) {
        throw new RuntimeException("Simulated Error");
    }

    @Override
    public String toString() {
        return "CRASH";
    }
}
