package com.calreren.sdk.actiondata;

import com.calreren.sdk.JGOSDKEvent;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class PauseCalrerenAction implements ActionHandler {

    @Override
    public Object perform(final SdkServices services, final Continuation<? super Object> continuation) {
        services.getAppDelegate().start();
        // Pause (start() sends the app to the home screen) runs first, so jgo_pause is emitted only after
        // it has returned.
        services.getSdkEvents().getEvents().emit(new JGOSDKEvent("jgo_pause", null));
        return Unit.INSTANCE;
    }

    @Override
    public String toString() {
        return "PAUSE_CALREREN";
    }
}
