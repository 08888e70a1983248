/*
 * Action that hides the tray through SdkServices, completes at once with Unit, and reports itself
 * as CLOSE_TRAY.
 */
package com.calreren.sdk.actiondata;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class CloseTrayAction implements ActionHandler {

    @Override
    public Object perform(final SdkServices services, final Continuation<? super Object> continuation) {
        services.getTray().setVisible(false);
        return Unit.INSTANCE;
    }

    @Override
    public String toString() {
        return "CLOSE_TRAY";
    }
}
