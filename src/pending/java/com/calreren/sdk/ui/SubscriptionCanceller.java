package com.calreren.sdk.ui;

import com.calreren.sdk.util.Cancellable;
import com.calreren.sdk.util.Lockable;

import kotlin.Unit;

public final class SubscriptionCanceller implements Cancellable {
    public final OverlayManager owner;
    public final OverlayManager.OverlayMessages.OverlayMessage listener;

    @Override
    public final void cancel() {
        final OverlayManager manager = this.owner;
        final Lockable lock = manager.lock;
        final OverlayManager.OverlayMessages.OverlayMessage listener = this.listener;
        // Removal and refresh run under the manager's lock so no other holder sees the list
        // between them; finally releases it even if refresh throws.
        lock.lock();
        try {
            manager.messages.remove(listener);
            manager.refresh();
            Unit unit = Unit.INSTANCE;
        } finally {
            lock.unlock();
        }
    }

    public SubscriptionCanceller(OverlayManager owner, OverlayManager.OverlayMessages.OverlayMessage listener) {
        this.owner = owner;
        this.listener = listener;
    }
}
