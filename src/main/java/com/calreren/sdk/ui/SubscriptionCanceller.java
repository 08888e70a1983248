package com.calreren.sdk.ui;

import com.calreren.sdk.util.Cancellable;


public final class SubscriptionCanceller implements Cancellable {
    public final OverlayManager owner;
    public final OverlayManager.OverlayMessages.OverlayMessage listener;

    @Override
    public final void cancel() {
        // hide removes the message and refreshes the state under the manager's lock.
        this.owner.hide(this.listener);
    }

    public SubscriptionCanceller(OverlayManager owner, OverlayManager.OverlayMessages.OverlayMessage listener) {
        this.owner = owner;
        this.listener = listener;
    }
}
