package com.calreren.sdk.actiondata;

import com.calreren.sdk.JGOSDKEvent;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class PauseCalrerenAction implements ActionHandler {

    @Override
    public Object perform(final SdkServices services, final Continuation<Object> continuation) {
        services.appDelegate.pause();
        // Pause runs first, so jgo_pause is emitted only after appDelegate.pause() has returned.
        services.sdkEvents.events.emit(new JGOSDKEvent("jgo_pause", null, 2, null));
        return Unit.INSTANCE;
    }

    @Override
    public String toString() {
        return "PAUSE_CALREREN";
    }
}
